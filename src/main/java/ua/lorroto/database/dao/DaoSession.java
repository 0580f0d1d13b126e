/*
 * Holds one DAO per table, all over the same database, each with its own identity scope. The
 * constructor copies each config from the DaoMaster map, gives the copy a scope of the requested
 * type, builds the DAO on it and registers that DAO by entity class. The clear method empties all
 * seven scopes at once. DatabaseApi keeps a single session and reaches every table through the
 * getters here.
 */
package ua.lorroto.database.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.database.entity.FuelWallet;
import ua.lorroto.database.entity.GasStation;
import ua.lorroto.database.entity.News;
import ua.lorroto.database.entity.Offer;
import ua.lorroto.database.entity.Transaction;
import ua.lorroto.database.entity.UserAction;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are the session's own copies of the master's configs; each carries the identity scope
     * that clear empties.
     */
    private final DaoConfig transactionDaoConfig;
    private final DaoConfig fuelWalletDaoConfig;
    private final DaoConfig fuelPriceDaoConfig;
    private final DaoConfig userActionDaoConfig;
    private final DaoConfig gasStationDaoConfig;
    private final DaoConfig newsDaoConfig;
    private final DaoConfig offerDaoConfig;

    private final TransactionDao transactionDao;
    private final FuelWalletDao fuelWalletDao;
    private final FuelPriceDao fuelPriceDao;
    private final UserActionDao userActionDao;
    private final GasStationDao gasStationDao;
    private final NewsDao newsDao;
    private final OfferDao offerDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the scope out of the master's shared config, so two sessions from one
        // DaoMaster do not share cached entities. With IdentityScopeType.Session, a row loaded
        // twice by the same key comes back as the same object.
        transactionDaoConfig = daoConfigMap.get(TransactionDao.class).clone();
        transactionDaoConfig.initIdentityScope(type);

        fuelWalletDaoConfig = daoConfigMap.get(FuelWalletDao.class).clone();
        fuelWalletDaoConfig.initIdentityScope(type);

        fuelPriceDaoConfig = daoConfigMap.get(FuelPriceDao.class).clone();
        fuelPriceDaoConfig.initIdentityScope(type);

        userActionDaoConfig = daoConfigMap.get(UserActionDao.class).clone();
        userActionDaoConfig.initIdentityScope(type);

        gasStationDaoConfig = daoConfigMap.get(GasStationDao.class).clone();
        gasStationDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        offerDaoConfig = daoConfigMap.get(OfferDao.class).clone();
        offerDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO reads its
        // config's scope when it is constructed.
        transactionDao = new TransactionDao(transactionDaoConfig, this);
        fuelWalletDao = new FuelWalletDao(fuelWalletDaoConfig, this);
        fuelPriceDao = new FuelPriceDao(fuelPriceDaoConfig, this);
        userActionDao = new UserActionDao(userActionDaoConfig, this);
        gasStationDao = new GasStationDao(gasStationDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);
        offerDao = new OfferDao(offerDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic insert, update, delete and
        // load calls pick the right table from the entity's class.
        registerDao(Transaction.class, transactionDao);
        registerDao(FuelWallet.class, fuelWalletDao);
        registerDao(FuelPrice.class, fuelPriceDao);
        registerDao(UserAction.class, userActionDao);
        registerDao(GasStation.class, gasStationDao);
        registerDao(News.class, newsDao);
        registerDao(Offer.class, offerDao);
    }

    /**
     * Empties only the in-memory caches and deletes no rows. DatabaseApi.logout calls it after its
     * deleteAll calls; it also drops cached gas stations and fuel prices, whose rows stay.
     */
    public void clear() {
        transactionDaoConfig.getIdentityScope().clear();
        fuelWalletDaoConfig.getIdentityScope().clear();
        fuelPriceDaoConfig.getIdentityScope().clear();
        userActionDaoConfig.getIdentityScope().clear();
        gasStationDaoConfig.getIdentityScope().clear();
        newsDaoConfig.getIdentityScope().clear();
        offerDaoConfig.getIdentityScope().clear();
    }

    public TransactionDao getTransactionDao() {
        return transactionDao;
    }

    public FuelWalletDao getFuelWalletDao() {
        return fuelWalletDao;
    }

    public FuelPriceDao getFuelPriceDao() {
        return fuelPriceDao;
    }

    public UserActionDao getUserActionDao() {
        return userActionDao;
    }

    public GasStationDao getGasStationDao() {
        return gasStationDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public OfferDao getOfferDao() {
        return offerDao;
    }

}

package ua.lorroto.database;

import java.util.ArrayList;
import java.util.List;

import ua.lorroto.database.dao.DaoSession;
import ua.lorroto.database.dao.FuelPriceDao;
import ua.lorroto.database.dao.FuelWalletDao;
import ua.lorroto.database.dao.GasStationDao;
import ua.lorroto.database.dao.NewsDao;
import ua.lorroto.database.dao.OfferDao;
import ua.lorroto.database.dao.TransactionDao;
import ua.lorroto.database.dao.UserActionDao;
import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.database.entity.GasStation;
import ua.lorroto.database.entity.News;
import ua.lorroto.database.entity.Offer;
import ua.lorroto.database.entity.Transaction;
import ua.lorroto.ui.WogApp;

/**
 * Single access point to the app's database session. It is used from the main thread, loaders and
 * worker threads; the greenDAO DAOs it hands out are thread-safe.
 */
public class DatabaseApi {

    public static final String DATABASE_NAME = "lorroto-db";

    private static volatile DatabaseApi instance;

    private final DaoSession mDaoSession;

    private DatabaseApi(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    /**
     * Opens the database on the first call, through WogApp.getDaoSession().
     */
    public static DatabaseApi get() {
        if (instance == null) {
            synchronized (DatabaseApi.class) {
                if (instance == null) {
                    instance = new DatabaseApi(WogApp.get().getDaoSession());
                }
            }
        }
        return instance;
    }

    public TransactionDao getTransactionDao() {
        return mDaoSession.getTransactionDao();
    }

    public FuelWalletDao getFuelWalletDao() {
        return mDaoSession.getFuelWalletDao();
    }

    public FuelPriceDao getFuelPriceDao() {
        return mDaoSession.getFuelPriceDao();
    }

    public UserActionDao getUserActionDao() {
        return mDaoSession.getUserActionDao();
    }

    public GasStationDao getGasStationDao() {
        return mDaoSession.getGasStationDao();
    }

    public NewsDao getNewsDao() {
        return mDaoSession.getNewsDao();
    }

    public OfferDao getOfferDao() {
        return mDaoSession.getOfferDao();
    }

    /**
     * Prices of one station by its wogId, or of the ONLINE/DEFAULT lists. Empty when none.
     */
    public List<FuelPrice> getFuelPrices(long wogGasStationId) {
        return getFuelPriceDao().queryBuilder()
                .where(FuelPriceDao.Properties.WogGasStationId.eq(wogGasStationId))
                .list();
    }

    public List<Offer> getAllOffers() {
        return getOfferDao().queryBuilder()
                .orderAsc(OfferDao.Properties.Type, OfferDao.Properties.Id)
                .list();
    }

    public List<News> getAllNews() {
        return getNewsDao().loadAll();
    }

    /**
     * ACTIVE news only, highest priority first.
     */
    public ArrayList<News> getAllActiveNews() {
        return new ArrayList<>(getNewsDao().queryBuilder()
                .where(NewsDao.Properties.StatusId.eq(News.Status.ACTIVE.get()))
                .orderDesc(NewsDao.Properties.Priority)
                .orderAsc(NewsDao.Properties.Id)
                .list());
    }

    /**
     * Newest first.
     */
    public ArrayList<Transaction> getAllTransaction() {
        return new ArrayList<>(getTransactionDao().queryBuilder()
                .orderDesc(TransactionDao.Properties.Date)
                .list());
    }

    /**
     * @return the offer, or null if none is stored with this server id
     */
    public Offer getOfferByServerId(long serverId) {
        return getOfferDao().queryBuilder()
                .where(OfferDao.Properties.ServerId.eq(serverId))
                .limit(1)
                .unique();
    }

    /**
     * @param wogId the station's wogId as text, as transactions carry it
     * @return the station, or null if none is stored with this wogId
     * @throws NumberFormatException if wogId is not a number
     */
    public GasStation getGasStationByWogId(String wogId) {
        return getGasStationDao().queryBuilder()
                .where(GasStationDao.Properties.WogId.eq(Long.parseLong(wogId)))
                .limit(1)
                .unique();
    }

    /**
     * Removes the signed-in user's data. Gas stations and fuel prices are public and stay.
     */
    public void logout() {
        getTransactionDao().deleteAll();
        getOfferDao().deleteAll();
        getFuelWalletDao().deleteAll();
        getUserActionDao().deleteAll();
        getNewsDao().deleteAll();
        mDaoSession.clear();
    }
}

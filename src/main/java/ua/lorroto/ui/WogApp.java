/*
 * Application subclass that sets up process-wide services once at start-up and hands them out
 * afterwards. onCreate records the instance for the static get() accessor. It then builds the
 * network connection checker, initialises the Volley layer and the image loader, and turns on SQL
 * logging in debug builds. The database session and the analytics tracker are created lazily on
 * their first request and reused after that. Both getters are synchronized, so concurrent first
 * calls still build only one of each.
 */
package ua.lorroto.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.IOException;

import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.dao.DaoMaster;
import ua.lorroto.database.dao.DaoSession;
import ua.lorroto.database.dao.WogOpenHelper;
import ua.lorroto.network.rest.core.VolleyApi;
import ua.lorroto.network.rest.utils.NetworkConnectionChecker;
import ua.lorroto.utils.Config;
import ua.lorroto.utils.FileSystemUtils;
import ua.lorroto.utils.dev.LogLevel;

public class WogApp extends MultiDexApplication {

    private static final String PROPERTY_ID = "UA-00000000-0";
    protected static final int THREAD_POOL_SIZE = 4;

    /**
     * Set in onCreate and never cleared, so get() returns null until the application has been
     * created.
     */
    private static WogApp instance;

    /**
     * Static so that the session opened by getDaoSession is shared across the process; it stays
     * null until the first call.
     */
    private static DaoSession daoSession;

    /**
     * Plain flag with no locking, written through setAppOpen and read through isAppOpen.
     */
    private boolean isAppOpen = false;

    private NetworkConnectionChecker mNetworkConnectionChecker;

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initialization so that code run from initWogApp can already reach the
        // application through get().
        instance = this;

        initWogApp();
    }

    public static WogApp get() {
        return instance;
    }

    /** return daoSession object which is singleton */
    public synchronized DaoSession getDaoSession() {
        // The first call opens a writable database through the open helper and builds one session
        // from it. Later calls return that same session without reopening the database.
        if (daoSession == null) {
            WogOpenHelper helper = new WogOpenHelper(this, DatabaseApi.DATABASE_NAME, null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, which is below the default
        // thread priority.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.threadPoolSize(2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 150 * 1024 * 1024 = 157,286,400 bytes, which fits easily in an int.
        int diskCacheSize = 150 * 1024 * 1024;
        int diskCacheFileCount = 1000;
        config.diskCacheSize(diskCacheSize);
        // LIFO serves the newest display request first, so the image requested last starts loading
        // before older queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // The memory cache is limited to 1024 * 1024 bytes and evicts the least recently used
        // bitmaps first.
        int memoryCacheSize = 1024 * 1024;
        config.memoryCache(new LRULimitedMemoryCache(memoryCacheSize));
        config.memoryCacheSize(memoryCacheSize);
        // The builder keeps the last generator set, so the default disk cache names files by hash
        // code rather than by MD5.
        config.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        config.diskCacheFileCount(diskCacheFileCount);
        File cacheDir = FileSystemUtils.getFolder("wog/images");
        // Without the folder, or when it cannot be opened, the builder keeps its own default disk
        // cache. Either way the 150 MB and 1000-file limits above apply.
        if (cacheDir != null) {
            try {
                // The explicit disk cache gets the same size and file-count limits and the same
                // hash-code naming, with no reserve directory.
                config.diskCache(new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(),
                        diskCacheSize, diskCacheFileCount));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (Config.LOG_LEVEL == LogLevel.DEBUG) {
            config.writeDebugLogs();
        }
        // Initialises the shared singleton, which has to happen before any image is requested
        // through ImageLoader.
        ImageLoader.getInstance().init(config.build());
    }

    public boolean isAppOpen() {
        return isAppOpen;
    }

    public void setAppOpen(boolean isAppOpen) {
        this.isAppOpen = isAppOpen;
    }

    public NetworkConnectionChecker getConnectionChecker() {
        return mNetworkConnectionChecker;
    }

    /**
     * Called once from onCreate. Because the checker is built first, getConnectionChecker returns
     * a non-null value after start-up.
     */
    private void initWogApp() {
        mNetworkConnectionChecker = new NetworkConnectionChecker(this);

        VolleyApi.init(this);

        initImageLoader(getApplicationContext());

        if (Config.LOG_LEVEL == LogLevel.DEBUG) {
            // Makes greenDAO query builders log their SQL, but only when the configured log level
            // is DEBUG.
            QueryBuilder.LOG_SQL = true;
        }
    }

    synchronized public Tracker getTracker() {
        // Built on the first call and reused afterwards; synchronized so two threads cannot create
        // two trackers.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Automatic activity reports rely on activity lifecycle callbacks, which exist from
            // API 14 (Ice Cream Sandwich) onward, so older devices skip them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                analytics.enableAutoActivityReports(this);
            }
            analytics.getLogger().setLogLevel(3);
            mTracker = analytics.newTracker(PROPERTY_ID);
        }
        return mTracker;
    }
}

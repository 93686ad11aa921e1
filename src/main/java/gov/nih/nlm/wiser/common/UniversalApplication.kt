/*
 * Serves as a process-wide hub: the application object holds the main mediator, the erg mediator
 * and the latest tracked activity, and static helpers fetch them from a context. onCreate stores
 * the resources in a static field and registers AppLifecycleTracker. On each activity creation the
 * tracker registers the supported locales, runs configureLocale and records the activity as
 * topActivity, and each resume updates topActivity again. When French is preferred,
 * configureLocale switches both settings objects to metric through setUnitSystem.
 */
package gov.nih.nlm.wiser.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import gov.nih.nlm.utility.dataAccess.data.UfLocale
import gov.nih.nlm.utility.dataAccess.data.UnitSystem
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgMediator
import gov.nih.nlm.wiser.common.guiLayer.tools.erg.ErgMediatorProvider
import gov.nih.nlm.wiser.common.link.LinkDispatcherActivity
import gov.nih.nlm.wiser.common.miniMediators.ReferenceMediator

/**
 * We're keeping a mediator object here because it's a hub.
 *
 * The main mediator provides the settings, among other things.
 *  See `UniversalMediator.kt`
 *
 * Additional mediators, such as the erg mediator, are reachable from here as well.
 */
abstract class UniversalApplication : Application() {

    /**
     * Obtained from ErgMediatorProvider while the application is constructed; getErgMediator and
     * setUnitSystem reach it through the application instance.
     */
    var ergMediator: ErgMediator = ErgMediatorProvider.getErgMediator()
    /**
     * This depends on ergMediator being initialized above it, so keep the declaration order.
     */
    open var mediator: UniversalMediator = ergMediator

    /**
     * Stays uninitialized until the first tracked activity is created; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var topActivity: Activity

    override fun onCreate() {
        super.onCreate()
        // Must run before anything calls getAppResources, which otherwise reads an uninitialized
        // lateinit field.
        mResources = resources
        // From here on, each activity's create and resume pass through AppLifecycleTracker.
        registerActivityLifecycleCallbacks(AppLifecycleTracker(this))
    }

    /**
     * Called for each created activity; only a French preference changes anything, and other
     * locales leave the unit settings as they are.
     */
    open fun configureLocale(activityContext: Activity) {
        // Check preferred locales here
        val preferred = UfLocale.getPreferred()
        if (preferred == UfLocale.fr) {
            // Writes both the main and the erg distance settings, and does so on every activity
            // creation while French stays preferred.
            setUnitSystem(activityContext, UnitSystem.Metric)
        }
    }

    /**
     * Keeps the application so callbacks can trigger locale setup and update topActivity; the
     * callbacks other than create and resume only log.
     */
    class AppLifecycleTracker(val app: UniversalApplication): ActivityLifecycleCallbacks {
        companion object {
            private val supportedLocales = arrayOf(UfLocale.base, UfLocale.fr, UfLocale.es)
            /**
             * Activities listed here never become topActivity, so while the link dispatcher runs,
             * getTopActivity still returns the screen before it.
             */
            private val untrackedActivities = arrayOf<Class<*>>(LinkDispatcherActivity::class.java)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            Log.d(UniversalApplication::class.qualifiedName, "Activity created:             " + activity.javaClass.name + " (" + activity.title + ")")
            // Register the supported locales, then configure the locale for this activity.
            UfLocale.setSupportedLocales(supportedLocales)
            // Runs before topActivity is set and also for untracked activities, so locale setup
            // applies to every created activity.
            app.configureLocale(activity)
            if (!untrackedActivities.contains(activity.javaClass)) {
                app.topActivity = activity
            }
        }

        override fun onActivityStarted(activity: Activity) {
            Log.d(UniversalApplication::class.qualifiedName, "Activity started:             " + activity.javaClass.name + " (" + activity.title + ")")
        }

        override fun onActivityResumed(activity: Activity) {
            Log.d(UniversalApplication::class.qualifiedName, "Activity resumed:             " + activity.javaClass.name + " (" + activity.title + ")")
            // Resume refreshes topActivity, so going back from screen B to screen A makes A the
            // top again.
            if (!untrackedActivities.contains(activity.javaClass)) {
                app.topActivity = activity
            }
        }

        override fun onActivityPaused(activity: Activity) {
            Log.d(UniversalApplication::class.qualifiedName, "Activity paused:              " + activity.javaClass.name + " (" + activity.title + ")")
        }

        override fun onActivityStopped(activity: Activity) {
            Log.d(UniversalApplication::class.qualifiedName, "Activity stopped:             " + activity.javaClass.name + " (" + activity.title + ")")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            Log.d(UniversalApplication::class.qualifiedName, "Activity save instance state: " + activity.javaClass.name + " (" + activity.title + ")")
        }

        override fun onActivityDestroyed(activity: Activity) {
            Log.d(UniversalApplication::class.qualifiedName, "Activity destroyed:           " + activity.javaClass.name + " (" + activity.title + ")")
        }
    }

    companion object {
        @JvmStatic
        fun getMediator(context: Context): UniversalMediator {
            // For a context that is not an AppCompatActivity, such as the Application itself, the
            // safe cast gives null and the context itself is cast to UniversalApplication; any
            // other kind of context throws ClassCastException.
            return (context as? AppCompatActivity)?.application.let {
                val ctx = if (it != null) it else context
                (ctx as UniversalApplication).mediator
            }
        }

        @JvmStatic
        fun getErgMediator(context: Context): ErgMediator {
            // Resolves the application the same way getMediator does.
            return (context as? AppCompatActivity)?.application.let {
                val ctx = if (it != null) it else context
                (ctx as UniversalApplication).ergMediator
            }
        }

        @JvmStatic
        fun getReferenceMediator(context: Context): ReferenceMediator? {
            val mediator = this.getMediator(context)
            // Returns null instead of throwing when the main mediator does not implement
            // ReferenceMediator.
            return mediator as? ReferenceMediator
        }

        @JvmStatic
        fun getTopActivity(context: Context): Activity {
            // Requires an AppCompatActivity context, and throws if no tracked activity has been
            // created yet.
            return (context as AppCompatActivity).application.let {
                (it as UniversalApplication).topActivity
            }
        }

        /**
         * A static reference to the application's resources, set in onCreate.
         */
        private lateinit var mResources: Resources
        @JvmStatic
        fun getAppResources() : Resources {
            // Throws UninitializedPropertyAccessException if called before onCreate has run.
            return mResources
        }

        @JvmStatic
        fun setUnitSystem(context: Context, unitSystem: UnitSystem) {
            // Updates the two settings objects in turn; while mediator still holds its default,
            // both calls go to the same erg mediator object.
            val settings = getMediator(context).getSettings(context)
            settings.setDistanceUnit(context, unitSystem)

            val ergSettings = getErgMediator(context).getSettings(context)
            ergSettings.setDistanceUnit(context, unitSystem)
        }
    }
}

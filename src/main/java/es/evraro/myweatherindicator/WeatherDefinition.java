/*
 * Maps numeric weather condition codes to Android resource ids: a string id for the meaning,
 * string ids for the day and night images, and drawable ids for the day and night notification
 * icons. Each constant stores its code with these ids. The three constructors differ only in how
 * many night values are given, and they copy the day ids into any night slot left out. valueof
 * scans every constant for a matching code and returns UNKNOWN when none matches, so a lookup
 * never yields null.
 */
package es.evraro.myweatherindicator;

/**
 * The outer class holds only the nested enum, so callers reach it as
 * WeatherDefinition.ConditionCode.
 */
public class WeatherDefinition {
    /**
     * Codes must stay unique, because valueof returns the first constant whose code matches.
     * Declaration order only affects the scan order, not the result.
     */
    public enum ConditionCode{
        //MODE is the information of image: MEANING, IMAGE DAY, IMAGE NIGHT, ICON NOTIFICATION DAY, ICON NOTIFICATION NIGHT
        UNKNOWN(Integer.MIN_VALUE, R.string.condition_unknown, R.string.ws_000d, R.string.ws_000n, R.drawable.notification_ws_000d),
        //group 2xx: thunderstorm
        THUNDERSTORM_WITH_LIGHT_RAIN(200, R.string.condition_thunderstorm_with_light_rain, R.string.ws_200d, R.string.ws_200n, R.drawable.notification_ws_200d),
        /**
         * With four arguments, ws_201d serves as both the day and the night image, and one icon
         * serves both. Most thunderstorm codes below reuse ws_201d rather than a string of their
         * own.
         */
        THUNDERSTORM_WITH_RAIN(201, R.string.condition_thunderstorm_with_rain , R.string.ws_201d, R.drawable.notification_ws_200d),
        THUNDERSTORM_WITH_HEAVY_RAIN(202, R.string.condition_thunderstorm_with_heavy_rain, R.string.ws_201d, R.drawable.notification_ws_200d),
        /**
         * With five arguments, the day image (ws_221d) and the night image (ws_221n) differ, but
         * one notification icon still covers day and night.
         */
        LIGHT_THUNDERSTORM(210, R.string.condition_light_thunderstorm, R.string.ws_221d, R.string.ws_221n, R.drawable.notification_ws_200d),
        THUNDERSTORM(211, R.string.condition_thunderstorm, R.string.ws_201d, R.drawable.notification_ws_200d),
        HEAVY_THUNDERSTORM(212, R.string.condition_heavy_thunderstorm, R.string.ws_201d, R.drawable.notification_ws_200d),
        RAGGED_THUNDERSTORM(221, R.string.condition_ragged_thunderstorm, R.string.ws_201d, R.drawable.notification_ws_200d),
        THUNDERSTORM_WITH_LIGHT_DRIZZLE(230, R.string.condition_thunderstorm_with_light_drizzle, R.string.ws_201d, R.drawable.notification_ws_200d),
        THUNDERSTORM_WITH_DRIZZLE(231, R.string.condition_thunderstorm_with_drizzle, R.string.ws_201d, R.drawable.notification_ws_200d),
        THUNDERSTORM_WITH_HEAVY_DRIZZLE(232, R.string.condition_thunderstorm_with_heavy_drizzle, R.string.ws_201d, R.drawable.notification_ws_200d),

        //group 3xx: drizzle
        LIGHT_INTENSITY_DRIZZLE(300, R.string.condition_light_intensity_drizzle, R.string.ws_300d, R.string.ws_300n, R.drawable.notification_ws_300d),
        /**
         * Drizzle codes other than 300 and 310 share ws_301d for day and night through the
         * four-argument constructor.
         */
        DRIZZLE(301, R.string.condition_drizzle, R.string.ws_301d, R.drawable.notification_ws_300d),
        HEAVY_INTENSITY_DRIZZLE(302, R.string.condition_heavy_intensity_drizzle, R.string.ws_301d, R.drawable.notification_ws_300d),
        LIGHT_INTENSITY_DRIZZLE_RAIN(310, R.string.condition_light_intensity_drizzle_rain, R.string.ws_300d, R.string.ws_300n, R.drawable.notification_ws_300d),
        DRIZZLE_RAIN(311, R.string.condition_drizzle_rain, R.string.ws_301d, R.drawable.notification_ws_300d),
        HEAVY_INTENSITY_DRIZZLE_RAIN(312, R.string.condition_heavy_intensity_drizzle_rain, R.string.ws_301d, R.drawable.notification_ws_300d),
        SHOWER_RAIN_AND_DRIZZLE(313, R.string.condition_shower_rain_and_drizzle, R.string.ws_301d, R.drawable.notification_ws_300d),
        HEAVY_SHOWER_RAIN_AND_DRIZZLE(314, R.string.condition_heavy_shower_rain_and_drizzle, R.string.ws_301d, R.drawable.notification_ws_300d),
        SHOWER_DRIZZLE(321, R.string.condition_shower_drizzle, R.string.ws_301d, R.drawable.notification_ws_300d),

        //group 5xx: rain
        LIGHT_RAIN(500, R.string.condition_light_rain, R.string.ws_500d, R.string.ws_500n, R.drawable.notification_ws_300d),
        /**
         * Every rain code from 501 to 531 pairs the day image ws_501d with the night image
         * ws_500n.
         */
        MODERATE_RAIN(501, R.string.condition_moderate_rain, R.string.ws_501d, R.string.ws_500n, R.drawable.notification_ws_300d),
        HEAVY_INTENSITY_RAIN(502, R.string.condition_heavy_intensity_rain, R.string.ws_501d, R.string.ws_500n, R.drawable.notification_ws_300d),
        VERY_HEAVY_RAIN(503, R.string.condition_very_heavy_rain, R.string.ws_501d, R.string.ws_500n, R.drawable.notification_ws_300d),
        EXTREME_RAIN(504, R.string.condition_extreme_rain, R.string.ws_501d, R.string.ws_500n, R.drawable.notification_ws_300d),
        FREEZING_RAIN(511, R.string.condition_freezing_rain, R.string.ws_501d, R.string.ws_500n, R.drawable.notification_ws_300d),
        LIGHT_INTENSITY_SHOWER_RAIN(520, R.string.condition_light_intensity_shower_rain, R.string.ws_501d, R.string.ws_500n, R.drawable.notification_ws_300d),
        SHOWER_RAIN(521, R.string.condition_shower_rain, R.string.ws_501d, R.string.ws_500n, R.drawable.notification_ws_300d),
        HEAVY_INTENSITY_SHOWER_RAIN(522, R.string.condition_heavy_intensity_shower_rain, R.string.ws_501d, R.string.ws_500n, R.drawable.notification_ws_300d),
        RAGGED_SHOWER_RAIN(531, R.string.condition_ragged_shower_rain, R.string.ws_501d, R.string.ws_500n, R.drawable.notification_ws_300d),

        //group 6xx: snow
        LIGHT_SNOW(600, R.string.condition_light_snow, R.string.ws_600d, R.string.ws_600n, R.drawable.notification_ws_600d),
        /**
         * Snow codes from 601 upward share ws_601d for both times of day and share the light-snow
         * icon.
         */
        SNOW(601, R.string.condition_snow, R.string.ws_601d, R.drawable.notification_ws_600d),
        HEAVY_SNOW(602, R.string.condition_heavy_snow, R.string.ws_601d, R.drawable.notification_ws_600d),
        SLEET(611, R.string.condition_sleet , R.string.ws_601d, R.drawable.notification_ws_600d),
        SHOWER_SLEET(612, R.string.condition_shower_sleet, R.string.ws_601d, R.drawable.notification_ws_600d),
        LIGHT_RAIN_AND_SNOW(615, R.string.condition_light_rain_and_snow, R.string.ws_601d, R.drawable.notification_ws_600d),
        RAIN_AND_SNOW(616, R.string.condition_rain_and_snow, R.string.ws_601d, R.drawable.notification_ws_600d),
        LIGHT_SHOWER_SNOW(620, R.string.condition_light_shower_snow, R.string.ws_601d, R.drawable.notification_ws_600d),
        SHOWER_SNOW(621, R.string.condition_shower_snow, R.string.ws_601d, R.drawable.notification_ws_600d),
        HEAVY_SHOWER_SNOW(622, R.string.condition_heavy_shower_snow, R.string.ws_601d, R.drawable.notification_ws_600d),

        //group 7xx: atmosphere
        MIST(701, R.string.condition_mist, R.string.ws_701d, R.string.ws_701n, R.drawable.notification_ws_701d),
        /**
         * Every atmosphere code shares MIST's images and icon, so 711 to 781 render the same as
         * 701.
         */
        SMOKE(711, R.string.condition_smoke, R.string.ws_701d, R.string.ws_701n, R.drawable.notification_ws_701d),
        HAZE(721, R.string.condition_haze, R.string.ws_701d, R.string.ws_701n, R.drawable.notification_ws_701d),
        SAND_DUST_WHIRLS(731, R.string.condition_sand_dust_whirls, R.string.ws_701d, R.string.ws_701n, R.drawable.notification_ws_701d),
        FOG(741, R.string.condition_fog, R.string.ws_701d, R.string.ws_701n, R.drawable.notification_ws_701d),
        SAND(751, R.string.condition_sand, R.string.ws_701d, R.string.ws_701n, R.drawable.notification_ws_701d),
        DUST(761, R.string.condition_dust, R.string.ws_701d, R.string.ws_701n, R.drawable.notification_ws_701d),
        VOLCANIC_ASH(762, R.string.condition_volcanic_ash, R.string.ws_701d, R.string.ws_701n, R.drawable.notification_ws_701d),
        SQUALLS(771, R.string.condition_squalls, R.string.ws_701d, R.string.ws_701n, R.drawable.notification_ws_701d),
        TORNADO(781, R.string.condition_tornado, R.string.ws_701d, R.string.ws_701n, R.drawable.notification_ws_701d),

        //group 8xx: climate
        SKY_IS_CLEAR(800, R.string.condition_sky_is_clear, R.string.ws_800d, R.string.ws_800n, R.drawable.notification_ws_800d, R.drawable.notification_ws_800n),
        /**
         * Only codes 800 to 803 use the six-argument constructor, so only they have a separate
         * night notification icon. OVERCAST_CLOUDS falls back to its day icon at night.
         */
        FEW_CLOUDS(801, R.string.condition_few_clouds, R.string.ws_801d, R.string.ws_801n, R.drawable.notification_ws_801d, R.drawable.notification_ws_801n),
        SCATTERED_CLOUDS(802, R.string.condition_scattered_clouds, R.string.ws_802d, R.string.ws_802n, R.drawable.notification_ws_801d, R.drawable.notification_ws_801n),
        BROKEN_CLOUDS(803, R.string.condition_broken_clouds, R.string.ws_803d, R.string.ws_803n, R.drawable.notification_ws_801d, R.drawable.notification_ws_801n),
        OVERCAST_CLOUDS(804, R.string.condition_overcast_clouds, R.string.ws_804d, R.drawable.notification_ws_804d),

        //group 9xx: extreme
        TORNADO_EX(900, R.string.condition_tornado_ex, R.string.ws_781d, R.drawable.notification_ws_781d),
        TROPICAL_STORM(901, R.string.condition_tropical_storm, R.string.ws_781d, R.drawable.notification_ws_781d),
        HURRICANE_EX(902, R.string.condition_hurricane_ex, R.string.ws_781d, R.drawable.notification_ws_781d),
        COLD(903, R.string.condition_cold, R.string.ws_903d, R.drawable.notification_ws_903d),
        HOT(904, R.string.condition_hot, R.string.ws_904d, R.drawable.notification_ws_904d),
        WINDY(905, R.string.condition_windy, R.string.ws_905d, R.drawable.notification_ws_905d),
        /**
         * HAIL takes its notification icon from the drizzle and rain entries, not an icon of its
         * own.
         */
        HAIL(906, R.string.condition_hail, R.string.ws_906d, R.drawable.notification_ws_300d),

        //group 95x: additional
        SETTING(950, R.string.condition_setting, R.string.ws_950d, R.drawable.notification_ws_905d),
        CALM(951, R.string.condition_calm, R.string.ws_951d, R.drawable.notification_ws_905d),
        LIGHT_BREEZE(952, R.string.condition_light_breeze, R.string.ws_952d, R.drawable.notification_ws_905d),
        GENTLE_BREEZE(953, R.string.condition_gentle_breeze, R.string.ws_953d, R.drawable.notification_ws_905d),
        MODERATE_BREEZE(954, R.string.condition_moderate_breeze, R.string.ws_954d, R.drawable.notification_ws_905d),
        FRESH_BREEZE(955, R.string.condition_fresh_breeze, R.string.ws_955d, R.drawable.notification_ws_905d),
        STRONG_BREEZE(956, R.string.condition_strong_breeze, R.string.ws_956d, R.drawable.notification_ws_905d),
        HIGH_WIND_NEAR_GALE(957, R.string.condition_high_wind_near_gale, R.string.ws_957d, R.drawable.notification_ws_905d),
        GALE(958, R.string.condition_gale, R.string.ws_958d, R.drawable.notification_ws_905d),
        SEVERE_GALE(959, R.string.condition_severe_gale, R.string.ws_959d, R.drawable.notification_ws_905d),
        STORM(960, R.string.condition_storm, R.string.ws_960d, R.drawable.notification_ws_905d),
        VIOLENT_STORM(961, R.string.condition_violent_storm, R.string.ws_961d, R.drawable.notification_ws_905d),
        HURRICANE(962, R.string.condition_hurricane, R.string.ws_962d, R.drawable.notification_ws_905d);

        /**
         * Holds the numeric code that valueof compares against. The fields after it hold resource
         * ids, not the values themselves, and only the constructors assign them.
         */
        private int _id;
        private int _meaning;
        /**
         * Despite the getter names, these hold the string resource ids of the day and night
         * images, which the constructor parameters call image_day and image_night.
         */
        private int _string_day;
        private int _string_night;
        private int _icon_day;
        private int _icon_night;

        /**
         * The day image and the day icon are copied into the night fields. For example, SNOW(601,
         * ..., ws_601d, icon) ends with _string_night == ws_601d and _icon_night == icon.
         */
        ConditionCode(int code, int meaning, int image_day, int icon_day){
            this._id=code;
            this._meaning=meaning;
            this._string_day=image_day;
            this._string_night=image_day;
            this._icon_day=icon_day;
            this._icon_night=icon_day;
        }

        /**
         * Only the icon is copied from day to night; the two images stay separate.
         */
        ConditionCode(int code, int meaning, int image_day, int image_night, int icon_day){
            this._id=code;
            this._meaning=meaning;
            this._string_day=image_day;
            this._string_night=image_night;
            this._icon_day=icon_day;
            this._icon_night=icon_day;
        }

        /**
         * Every field is set explicitly, with no day-to-night copying.
         */
        ConditionCode(int code, int meaning, int image_day, int image_night, int icon_day, int icon_night){
            this._id=code;
            this._meaning=meaning;
            this._string_day=image_day;
            this._string_night=image_night;
            this._icon_day=icon_day;
            this._icon_night=icon_night;
        }

        /**
         * Makes a linear pass over values(), which returns a fresh array on each call. For
         * example, valueof(741) returns FOG and valueof(999) falls through to UNKNOWN.
         * valueof(Integer.MIN_VALUE) also returns UNKNOWN, because the loop matches UNKNOWN's own
         * code.
         */
        public static ConditionCode valueof(int id){
            for(ConditionCode status:ConditionCode.values()){
                if (status.getId() == id){
                    return status;
                }
            }
            // Any code not listed maps to UNKNOWN, so callers always get usable resource ids.
            return UNKNOWN;
        }
        public int getId() {
            return _id;
        }
        /**
         * Returns a string resource id, which must be resolved through a Context or Resources
         * before display.
         */
        public int getMeaningId() {
            return _meaning;
        }
        public int getStringDay() {
            return _string_day;
        }
        public int getStringNight() {
            return _string_night;
        }
        /**
         * Returns a drawable id for the notification icon. For entries built with fewer than six
         * arguments it equals get_icon_night.
         */
        public int get_icon_day() {
            return _icon_day;
        }
        public int get_icon_night() {
            return _icon_night;
        }
    }
}

/*
 * A notification style with no behaviour of its own; the second constructor attaches it to a
 * builder.
 */
package es.evraro.myweatherindicator;

import android.support.v4.app.NotificationCompat;

public class BigNextHoursWeatherStyle extends NotificationCompat.Style {

    public BigNextHoursWeatherStyle() {
    }

    public BigNextHoursWeatherStyle(NotificationCompat.Builder builder) {
        setBuilder(builder);
    }
}

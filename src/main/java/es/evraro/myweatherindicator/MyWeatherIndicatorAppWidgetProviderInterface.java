/*
 * Names the intent extra key that carries app widget ids into the provider's onReceive.
 */
package es.evraro.myweatherindicator;

interface MyWeatherIndicatorAppWidgetProviderInterface {

    public static final String WIDGET_IDS_KEY ="MWI_IDS_KEY";

}

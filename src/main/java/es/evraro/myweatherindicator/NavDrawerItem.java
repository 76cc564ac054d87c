package es.evraro.myweatherindicator;

/**
 * One entry of the navigation drawer: its title and the drawable resource of its icon.
 */
public class NavDrawerItem {
	private String _title;
	private int _icon;

	public NavDrawerItem(String title, int icon) {
		this._title = title;
		this._icon = icon;
	}

	public String get_title() {
		return _title;
	}

	public int get_icon() {
		return _icon;
	}
}

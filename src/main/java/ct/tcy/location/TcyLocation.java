/*
 * An immutable latitude and longitude pair; each location helper builds one per fix from its
 * provider's coordinates.
 */
package ct.tcy.location;

/**
 * 一次定位得到的位置
 */
public class TcyLocation {
	private final double latitude;
	private final double longitude;

	public TcyLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

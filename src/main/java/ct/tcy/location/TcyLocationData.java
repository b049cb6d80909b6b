/*
 * A static single slot for the last fix; TcyLocationHelper.onTcyLocationChanged overwrites it, and
 * it is null until the first fix.
 */
package ct.tcy.location;

/**
 * 保存上一次定位的位置, 所有定位方式共用
 */
public class TcyLocationData {
	private static TcyLocation tcyLocation = null;

	public static TcyLocation getTcyLocation() {
		return tcyLocation;
	}

	public static void setTcyLocation(TcyLocation location) {
		tcyLocation = location;
	}
}

package ct.tcy.location;

/**
 * 定位方式, 由manifest的meta-data ct.tcy.location.way选择
 */
public enum TcyLocationWays {
	/**
	 * Native uses LocationManager; Amap and Baidu use their own SDK clients.
	 */
	Native, Amap, Baidu
}

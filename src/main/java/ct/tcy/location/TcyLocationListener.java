/*
 * Gets each new fix that a TcyLocationHelper hands out to its listeners.
 */
package ct.tcy.location;

/**
 * 定位监听, 每次定位到新的位置时回调
 */
public interface TcyLocationListener {
	void onTcyLocationChanged(TcyLocation tcyLocation);
}

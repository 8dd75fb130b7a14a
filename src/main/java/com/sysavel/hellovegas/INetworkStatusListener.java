package com.sysavel.hellovegas;

/**
 * 네트워크 상태 변화를 알수 있는 리스너 정의.
 * @see NetworkStatusMonitor
 */
public interface INetworkStatusListener {
	/**
	 * 네트워크 상태 변화 처리할 리스너
	 * @param status (0 : offline, 1 : wifi online, 2 : 3G online, 3 : wifi 접속중, 4 : 3G/lte 접속중)
	 */
	public void onNetworkStatusChanged( int status );
}

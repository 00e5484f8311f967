package allelio.api.ims;

/**
 * Allelio 요청 메시지 구조체 IP 및 Port 구성 리스트
 */
class IMSConfigure {
	/**
	 * 메시지 버전
	 */
	public static final String VERSION = "3.2";
	/**
	 * Allelio 접속용 1안 IP
	 */
	public static final String IMSDST_IP = "relay3.example";
	/**
	 * Allelio 접속용 1안 Port
	 */
	public static final int IMSDST_PORT = 8080;
	/**
	 * Allelio 접속용 2안 IP
	 */
	public static final String IMSDST_IP_SUB = "relay.example";
	/**
	 * Allelio 접속용 2안 Port
	 */
	public static final int IMSDST_PORT_SUB = 8080;
	/**
	 * Allelio 결과 조회용 IP
	 */
	public static final String REPORT_IP = "relay2.example";
	/**
	 * Allelio 결과 조회 Port
	 */
	public static final int REPORT_PORT = 8083;
}

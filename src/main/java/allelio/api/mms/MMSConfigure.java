package allelio.api.mms;

/**
 * Allelio 요청 메시지 구조체 IP 및 Port 구성 리스트
 */
class MMSConfigure {
	/**
	 * 메시지 버전
	 */
	public static final String VERSION = "3.1";

	/**
	 * Allelio 접속용 1안 IP
	 */
	public static final String MMSDST_IP = "media.example";
	/**
	 * Allelio 접속용 1안 Port
	 */
	public static final int MMSDST_PORT = 7744;
	/**
	 * Allelio 접속용 2안 IP
	 */
	public static final String MMSDST_IP_SUB = "media2.example";
	/**
	 * Allelio 접속용 2안 Port
	 */
	public static final int MMSDST_PORT_SUB = 7744;
	/**
	 * Allelio 결과 조회용 IP
	 */
	public static final String REPORT_IP = "relay2.example";
	/**
	 * Allelio 결과 조회 Port
	 */
	public static final int REPORT_PORT = 8080;
}

package allelio.api.ims;

import allelio.api.tcp.ims.SureIMSConnection;
import allelio.api.tcp.ims.SureIMSDeliveryReport;
import allelio.api.tcp.ims.SureIMSSendReport;

/**
 * Allelio IMS 발송 Process 객체로 각 발송 관련 서버 IP 관리 기능
 */
public abstract class SureIMSAPI {
	private SureIMSConnection ims = null;

	/**
	 * Allelio 메시지 발송 Process 생성자
	 */
	public SureIMSAPI() {
		// Each API object owns one connection, which it reopens and closes on every call.
		this.ims = new SureIMSConnection("u", "C");
		ims.setClientKey("JIA_" + IMSConfigure.VERSION);
	}

	/**
	 * 문자 메시지 발송
	 * 
	 * @param member
	 *            발송 key 값
	 * @param usercode
	 *            Allelio ID
	 * @param deptcode
	 *            Allelio 계정 고유번호
	 * @param username
	 *            사용자명
	 * @param country
	 *            국가 코드
	 * @param callphone
	 *            발신번호
	 * @param reqname
	 *            수신자명
	 * @param reqphone1
	 *            수신번호
	 * @param reqphone2
	 *            수신번호
	 * @param reqphone3
	 *            수신번호
	 * @param callmessage
	 *            전송문자열
	 * @param rdate
	 *            날짜포멧은 yyyyMMdd
	 * @param rtime
	 *            시간포멧은 HHmm
	 * @param encodeFlag
	 *            템플릿일 경우 &apos;Y&apos;로 전송
	 * @return SureIMSSendReport Allelio 발송 결과
	 */
	public SureIMSSendReport sendMain(int member, String usercode,
			String deptcode, String username, String country,
			String callphone, String reqname, String reqphone1,
			String reqphone2, String reqphone3, String callmessage,
			String rdate, String rtime, String encodeFlag) {
		// The 2안 server is tried before the 1안 server, unlike the MMS and SMS APIs.
		try {
			ims.connect(IMSConfigure.IMSDST_IP_SUB, IMSConfigure.IMSDST_PORT_SUB);
		} catch (Exception e) {
			try {
				ims.connect(IMSConfigure.IMSDST_IP, IMSConfigure.IMSDST_PORT);
			} catch (Exception e2) {
				e2.printStackTrace();
				// Result codes made here: -1 means no server could be reached, -2 means sending
				// failed, and -3 means no acknowledgement was received.
				return new SureIMSSendReport(member, "-1");
			}
		}
		// The connection is closed on every path after it connects, so the next call starts fresh.
		SureIMSSendReport sr = null;
		try {
			ims.sendMsg(member, usercode, deptcode, username, country,
					callphone, reqname, reqphone1, reqphone2, reqphone3,
					callmessage, rdate, rtime, encodeFlag);
		} catch (Exception e) {
			ims.close();
			e.printStackTrace();
			return new SureIMSSendReport(member, "-2");
		}

		try {
			sr = ims.ackMsg();
		} catch (Exception e) {
			ims.close();
			e.printStackTrace();
			return new SureIMSSendReport(member, "-3");
		}
		ims.close();
		return sr;
	}

	/**
	 * Allelio 발송 결과 확인
	 * 
	 * @param rdate
	 *            (yyyyMMdd)검색할 날짜
	 * @param usercode
	 *            Allelio ID
	 * @param deptcode
	 *            Allelio 계정 고유번호
	 */
	public void recvReport(String rdate, String usercode, String deptcode) {
		// Any failure stops the report stream. report() calls made before it have already run.
		try {
			// Allelio 결과 조회 서버 접속
			ims.connect(IMSConfigure.REPORT_IP, IMSConfigure.REPORT_PORT);
			SureIMSDeliveryReport dr = null;
			// 발송 결과 레포트 요청
			ims.sendRequest(rdate, usercode, deptcode);
			// A null from ackRequest ends the stream. report() runs once for each delivery record.
			while ((dr = ims.ackRequest()) != null) {
				report(dr);
			}
			ims.close();
		} catch (Exception e) {
			ims.close();
			e.printStackTrace();
		}
	}

	/**
	 * @param dr
	 *            Allelio 수신 결과 Data 전달
	 */
	public abstract void report(SureIMSDeliveryReport dr);
}

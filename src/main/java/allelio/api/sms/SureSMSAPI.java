package allelio.api.sms;

import allelio.api.tcp.sms.SureSMSConnection;
import allelio.api.tcp.sms.SureSMSDeliveryReport;
import allelio.api.tcp.sms.SureSMSSendReport;

/**
 * Allelio SMS 발송 Process 객체로 각 발송 관련 서버 IP 관리 기능
 */
public abstract class SureSMSAPI {
	/**
	 * One connection per API object, reopened on every call.
	 */
	private SureSMSConnection sms = null;

	/**
	 * Allelio 메시지 발송 Process 생성자
	 */
	public SureSMSAPI() {
		this.sms = new SureSMSConnection("B", "O");
		sms.setClientKey("JSA_" + SMSConfigure.VERSION);
	}

	/**
	 * @param member
	 *            발송 key 값
	 * @param usercode
	 *            Allelio ID
	 * @param deptcode
	 *            Allelio 계정고유번호
	 * @param username
	 *            사용자명
	 * @param callphone1
	 *            발신번호 최대 3개 지정 가능
	 * @param callphone2
	 *            발신번호 최대 3개 지정 가능
	 * @param callphone3
	 *            발신번호 최대 3개 지정 가능
	 * @param reqname
	 *            수신자명
	 * @param reqphone1
	 *            수신전화번호
	 * @param reqphone2
	 *            수신전화번호
	 * @param reqphone3
	 *            수신전화번호
	 * @param callmessage
	 *            전송문자열
	 * @param rdate
	 *            전송 날짜
	 * @param rtime
	 *            전송 시각
	 * @return SureSMSSendReport Allelio 발송 결과
	 */
	public SureSMSSendReport sendMain(int member, String usercode,
			String deptcode, String username, String callphone1,
			String callphone2, String callphone3, String reqname,
			String reqphone1, String reqphone2, String reqphone3,
			String callmessage, String rdate, String rtime) {
		// The 1안 server is tried first, then the 2안 server. If both fail, -1 is returned.
		try {
			sms.connect(SMSConfigure.SMSDST_IP, SMSConfigure.SMSDST_PORT);
		} catch (Exception e) {
			try {
				sms.connect(SMSConfigure.SMSDST_IP_SUB,
						SMSConfigure.SMSDST_PORT_SUB);
			} catch (Exception e2) {
				e2.printStackTrace();
				return new SureSMSSendReport(member, "-1");
			}
		}
		SureSMSSendReport sr = null;
		try {
			// sendMsg takes its arguments in its own order: rdate and rtime come before the
			// receiver numbers, and deptcode comes last. Match that order when changing this call.
			sms.sendMsg(member, usercode, username, callphone1,
					callphone2, callphone3, callmessage, rdate, rtime,
					reqphone1, reqphone2, reqphone3, reqname, deptcode);
		} catch (Exception e) {
			sms.close();
			e.printStackTrace();
			return new SureSMSSendReport(member, "-2");
		}
		// -2 means sending failed and -3 means no acknowledgement was received. The connection is
		// closed on every path.
		try {
			sr = sms.ackMsg();
		} catch (Exception e) {
			sms.close();
			e.printStackTrace();
			return new SureSMSSendReport(member, "-3");
		}
		sms.close();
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
		try {
			// Allelio 결과 조회 서버 접속
			sms.connect(SMSConfigure.REPORT_IP, SMSConfigure.REPORT_PORT);
			SureSMSDeliveryReport dr = null;
			// 발송 결과 레포트 요청
			sms.sendRequest(rdate, usercode, deptcode);
			// A null from ackRequest ends the stream. Any exception stops it and closes the
			// connection.
			while ((dr = sms.ackRequest()) != null) {
				report(dr);
			}
			sms.close();
		} catch (Exception e) {
			sms.close();
			e.printStackTrace();
		}
	}

	/**
	 * @param dr
	 *            Allelio 수신 결과 Data 전달
	 */
	public abstract void report(SureSMSDeliveryReport dr);
}

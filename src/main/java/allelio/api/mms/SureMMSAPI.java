package allelio.api.mms;

import allelio.api.tcp.mms.SureMMSConnection;
import allelio.api.tcp.mms.SureMMSDeliveryReport;
import allelio.api.tcp.mms.SureMMSSendReport;

/**
 * Allelio MMS 발송 Process 객체로 각 발송 관련 서버 IP 관리 기능
 */
public abstract class SureMMSAPI {
	/**
	 * One connection per API object, reopened on every call.
	 */
	private SureMMSConnection mms = null;

	/**
	 * Allelio 메시지 발송 Process 생성자
	 */
	public SureMMSAPI() {
		this.mms = new SureMMSConnection("B", "Q");
		mms.setClientKey("JMA_" + MMSConfigure.VERSION);
	}

	/**
	 * MMS 문자 메시지 발송
	 * 
	 * @param member
	 *            발송 key 값
	 * @param usercode
	 *            Allelio ID
	 * @param deptcode
	 *            Allelio 계정고유번호
	 * @param callphone
	 *            발신번호
	 * @param reqphone
	 *            수신전화번호
	 * @param rtime
	 *            전송시간
	 * @param subject
	 *            제목
	 * @param callmessage
	 *            전송 문자열
	 * @param filepath1
	 *            첨부 파일 경로
	 * @param filepath2
	 *            첨부 파일 경로
	 * @param filepath3
	 *            첨부 파일 경로
	 * @return SureMMSSendReport Allelio 발송 결과
	 */
	public SureMMSSendReport sendMain(int member, String usercode,
			String deptcode, String callphone, String reqphone,
			String rtime, String subject, String callmessage,
			String filepath1, String filepath2, String filepath3) {
		// The 1안 server is tried first, then the 2안 server.
		try {
			mms.connect(MMSConfigure.MMSDST_IP, MMSConfigure.MMSDST_PORT);
		} catch (Exception e) {
			try {
				mms.connect(MMSConfigure.MMSDST_IP_SUB,
						MMSConfigure.MMSDST_PORT_SUB);
			} catch (Exception e2) {
				e2.printStackTrace();
				return new SureMMSSendReport(member, "-1");
			}
		}
		// MMS needs account authentication before sending. Any status other than "1" is returned
		// as -1, the same code used for a connection failure.
		try {
			// Allelio MMS 서버 계정 인증
			mms.doAuth(usercode, deptcode);
			String status = mms.ackAuth();
			// A null status throws, so it is caught below and also reported as -1.
			if (!status.equals("1")) {
				mms.close();
				return new SureMMSSendReport(member, "-1");
			}
		} catch (Exception e) {
			e.printStackTrace();
			mms.close();
			return new SureMMSSendReport(member, "-1");
		}

		// -2 means sending failed and -3 means no acknowledgement was received. The connection is
		// closed before either result is returned.
		SureMMSSendReport sr = null;
		try {
			mms.sendMsg(member, usercode, deptcode, callphone, reqphone,
					rtime, subject, callmessage, filepath1, filepath2,
					filepath3);
		} catch (Exception e) {
			mms.close();
			e.printStackTrace();
			return new SureMMSSendReport(member, "-2");
		}
		try {
			sr = mms.ackMsg();
		} catch (Exception e) {
			mms.close();
			e.printStackTrace();
			return new SureMMSSendReport(member, "-3");
		}
		mms.close();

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
			mms.connect(MMSConfigure.REPORT_IP, MMSConfigure.REPORT_PORT);
			SureMMSDeliveryReport sr = null;
			mms.sendRequest(rdate, usercode, deptcode);
			// Each delivery record is acknowledged to the server before it is passed to report().
			// A null ends the stream.
			while ((sr = mms.ackRequest()) != null) {
				mms.sendRequestAck(sr);
				report(sr);
			}
			mms.close();
		} catch (Exception e) {
			mms.close();
			e.printStackTrace();
		}
	}

	/**
	 * @param dr
	 *            Allelio 수신 결과 Data 전달
	 */
	public abstract void report(SureMMSDeliveryReport dr);
}

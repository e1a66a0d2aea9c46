package ModelObj;

import java.io.Serializable;

/**
 * Serializable answer to placing, modifying or cancelling an order. Status "OK" means done;
 * otherwise StatusCode, when set, names the reason.
 */
public class Response_Order implements Serializable {
	public String Status;
	public String StatusCode;
	public String TransactionId;
	public String NIN;

	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}
	public String getTransactionId() {
		return TransactionId;
	}
	public void setTransactionId(String transactionId) {
		TransactionId = transactionId;
	}
	public void setNIN(String nIN) {
		NIN = nIN;
	}
}

/*
 * Sends one text message on a worker thread and tells the SmsService listener about success or
 * final failure, handing retries back to the service.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {
    private final SmsService service;
    private final String address;
    private final String text;
    private final int retries;
    
	SmsSender(final SmsService service, final String address, final String text, final int retries) {
		this.service = service;
		this.address = address;
		this.text = text;
		this.retries = retries;
	}
	
	public final void run() {
        final String sRecipientAddress;
        MessageConnection mcSender;
        TextMessage tSmsMessage;

        sRecipientAddress = new StringBuffer("sms://").append(address).toString();
        try {
            mcSender = (MessageConnection) Connector.open(sRecipientAddress);
            tSmsMessage = (TextMessage) mcSender.newMessage(MessageConnection.TEXT_MESSAGE);
            
            tSmsMessage.setAddress(sRecipientAddress);
            tSmsMessage.setPayloadText(text);
            
            mcSender.send(tSmsMessage);
            mcSender.close();
            
            if(service.listener != null)
            	service.listener.onSent();
        } catch(final Exception e) {
        	// Any exception counts as a failure: with retries at 1 the listener hears onFailed,
        	// otherwise the service is asked to send again with one retry fewer, e.g. 3 is passed
        	// on as 2.
        	if(retries == 1) {
        		if(service.listener != null)
                	service.listener.onFailed(); 
        	} else
        		service.send(text, address, retries - 1);
        }
	}
}

/*
 * Hands each text message in an SMS broadcast to a listener. Each part in the "pdus" extra is
 * decoded and checked against an optional sender and an optional pattern, and its body is passed
 * on; any exception is only logged.
 */
package com.evdavia.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import unnamed.StringCallback;

public class SmsReceiver extends BroadcastReceiver
{
	public StringCallback<String> listener;
	public String senderFilter;
	public String bodyPattern;

	public void setListener(StringCallback<String> listener)
	{
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			try
			{
				Object[] pdus = (Object[]) bundle.get("pdus");
				for (int i = 0; i < pdus.length; i++)
				{
					SmsMessage sms = SmsMessage.createFromPdu(
							(byte[]) pdus[i]);
					String senderAddress = sms
							.getDisplayOriginatingAddress();
					// The first part that fails either filter returns from onReceive, so later
					// parts of the same broadcast are never checked or delivered.
					if (senderFilter != null &&
							!senderAddress.equals(senderFilter))
						//Don't trigger if senders do not match
						return;
					
					//Check content
					String contentBody = sms.getDisplayMessageBody();
					// String.matches needs the pattern to cover the whole body, not just part of
					// it.
					if (bodyPattern != null &&
							!contentBody.matches(bodyPattern))
						//Do not continue if pattern is not matched
						return;
					if (listener != null)
						listener.onResult(contentBody);
				}

			}
			catch (Exception e)
			{
				Log.e("SmsReceiver", "Exception smsReceiver" + e);
			}
		}
	}
}

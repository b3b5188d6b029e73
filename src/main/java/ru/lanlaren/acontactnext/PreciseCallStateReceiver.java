/*
 * Turns precise call-state broadcasts into call events. onReceive reads five int extras, each
 * defaulting to PRECISE_CALL_STATE_UNAVAIBLE (-2) when absent, optionally logs them, and hands
 * them to onCallStateChanged. That method keeps three things in static fields shared by every
 * instance: the call direction, whether the call reached ACTIVE, and the last ringing, foreground
 * and disconnect values. From these it picks one inherited CallProcessor callback and a numeric
 * result code. onReceive then logs the code as text together with the direction after the change.
 */
package ru.lanlaren.acontactnext;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class PreciseCallStateReceiver extends CallProcessor
{
	final String LOG_TAG = "PCSR";
	
	/**
	 * Keys of the int extras read from the received intent.
	 */
	final String EXTRA_FOREGROUND_CALL_STATE = "foreground_state";
	final String EXTRA_RINGING_CALL_STATE = "ringing_state";
	final String EXTRA_BACKGROUND_CALL_STATE = "background_state";	
	final String EXTRA_DISCONNECT_CAUSE = "disconnect_cause";	
	final String EXTRA_PRECISE_DISCONNECT_CAUSE = "precise_disconnect_cause";		
	
	/**
	 * Values compared against the extras; NOT_VALID and UNAVAIBLE lie below the 0 to 8 range, and
	 * UNAVAIBLE is also the default when an extra is missing.
	 */
	public static final int PRECISE_CALL_STATE_IDLE = 0;
	public static final int PRECISE_CALL_STATE_ACTIVE = 1;
	public static final int PRECISE_CALL_STATE_HOLDING = 2;	
	public static final int PRECISE_CALL_STATE_DIALING = 3;	
	public static final int PRECISE_CALL_STATE_ALERTING = 4;	
	public static final int PRECISE_CALL_STATE_INCOMING = 5;		
	public static final int PRECISE_CALL_STATE_WAITING = 6;	
	public static final int PRECISE_CALL_STATE_DISCONNECTED = 7;	
	public static final int PRECISE_CALL_STATE_DISCONNECTING = 8;
	public static final int PRECISE_CALL_STATE_NOT_VALID = -1;
	public static final int PRECISE_CALL_STATE_UNAVAIBLE = -2;
	/**
	 * These two are matched against the disconnect-cause extras rather than the ringing or
	 * foreground states.
	 */
	public static final int PRECISE_CALL_STATE_REJECTED = 16;
	public static final int PRECISE_CALL_STATE_OUTGOING_REJECTED = 17;		
	
    /**
     * Set once the foreground state reaches ACTIVE during the tracked call; it decides whether a
     * call that goes idle is reported as ended or as missed or not answered, and it is cleared
     * when the call ends.
     */
    private static boolean isActive = false;
	/**
	 * 0 while no call is tracked, otherwise PRECISE_CALL_STATE_INCOMING (5) or
	 * PRECISE_CALL_STATE_DIALING (3) for the direction of the current call.
	 */
	private static int isIncomingOutgoing = 0;
	/**
	 * Previous ringing, foreground and disconnect values, used only to drop repeated broadcasts;
	 * all start at 0.
	 */
	private static int lastStateRINGING = 0;
	private static int lastStateFOREGROUND = 0;  
	private static int lastStateDISCONNECT = 0;

	
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	// One timestamp serves both log blocks and every callback, so logged times match the times
    	// passed on.
    	Date eventDate = new Date();
        int stateRINGING = intent.getIntExtra(EXTRA_RINGING_CALL_STATE, PRECISE_CALL_STATE_UNAVAIBLE);
        int stateFOREGROUND = intent.getIntExtra(EXTRA_FOREGROUND_CALL_STATE, PRECISE_CALL_STATE_UNAVAIBLE);  
        int stateBACKGROUND = intent.getIntExtra(EXTRA_BACKGROUND_CALL_STATE, PRECISE_CALL_STATE_UNAVAIBLE); 
        int stateDISCONNECT = intent.getIntExtra(EXTRA_DISCONNECT_CAUSE, PRECISE_CALL_STATE_UNAVAIBLE);   
        int statePRECISE_DISCONNECT = intent.getIntExtra(EXTRA_PRECISE_DISCONNECT_CAUSE, PRECISE_CALL_STATE_UNAVAIBLE);   
        
  	     // Logs the raw extras and the call direction as they stand before processing.
  	     if(MainActivity.debug_precise_call_state)
  	     {
  	    	 StringBuilder sbOC = new StringBuilder();
  	    	
  	    	 sbOC.append(eventDate.toString()).append('\n');
  	    	 sbOC.append("New event").append('\n').append('\n');
  	    	 sbOC.append("eventDate=").append(eventDate.getTime()).append('\n');
  	    	 sbOC.append(decodeState("isIncomingOutgoing before", isIncomingOutgoing)).append('\n');
  	    	 sbOC.append(decodeState("RINGING", stateRINGING)).append('\n');
  	    	 sbOC.append(decodeState("FOREGROUND", stateFOREGROUND)).append('\n');
  	    	 sbOC.append(decodeState("BACKGROUND", stateBACKGROUND)).append('\n');
  	    	 sbOC.append(decodeState("DISCONNECT", stateDISCONNECT)).append('\n');
  	    	 sbOC.append(decodeState("PRECISE_DISCONNECT", statePRECISE_DISCONNECT)).append('\n');
  	    	 sbOC.append('\n');
  	    	 
  	    	 if(MainActivity.debug_precise_call_state)
  	    	 {
  			    Utils.saveLog("ru.lanlaren.acontactnext_precise.txt", sbOC.toString());
  	    	 }
  	     }     

        // Note the argument order: disconnect comes before eventDate, and background and precise
        // disconnect come after it.
        int changeState = onCallStateChanged(context, stateRINGING, stateFOREGROUND, stateDISCONNECT, eventDate, stateBACKGROUND, statePRECISE_DISCONNECT);
        
  	     if(MainActivity.debug_precise_call_state)
  	     {
       	    StringBuilder sbOC = new StringBuilder();
       	 
    	    sbOC.append(eventDate.toString()).append('\n');
    	    // Each result code from onCallStateChanged maps to a label; -1 marks a repeated
    	    // broadcast that changed nothing.
    	    switch(changeState)
    	    {
    	    	case 0:
    	    		sbOC.append("Not processed");
    	    		 break;
    	    	case 1:
    	    		sbOC.append("Incoming Call - Ringing");
    	    		 break;
    	    	case 2:
    	    		sbOC.append("Outgoing Call - Dialing");
    	    		 break;
    	    	case 3:
    	    		sbOC.append("Incoming Call - Ended");
    	    		 break;
    	    	case 4:
    	    		sbOC.append("Incoming Call - Missed");
    	    		 break;
    	    	case 5:
    	    		sbOC.append("Incoming Call - End of conversation");
    	    		 break;
    	    	case 6:
    	    		sbOC.append("Incoming Call - Answered");
    	    		 break;
    	    	case 7:
    	    		sbOC.append("Outgoing Call - Ended");
    	    		 break;
    	    	case 8:
    	    		sbOC.append("Outgoing Call - Not answered");
    	    		 break;
    	    	case 9:
    	    		sbOC.append("Outgoing Call - End of conversation");
    	    		 break;
    	    	case 10:
    	    		sbOC.append("Outgoing Call - Answered");
    	    		 break;
    	    	case 11:
    	    		sbOC.append("Outgoing Call - Alerting");
    	    		 break;   	    		 
    	    	case 12:
    	    		sbOC.append("Incoming Call - Rejected");
   	    		 break;   	    		 
    	    	case 13:
    	    		sbOC.append("Outgoing Call - Rejected");
   	    		 break;   	    		 
    	    	case 14:
    	    		sbOC.append("Outgoing Call - Cancelled");
   	    		 break;   	    		 
    	    	case 15:
    	    		sbOC.append("Outgoing Call - Busy");
   	    		 break;    	 
    	    	case -1:
    	    		sbOC.append("No change, debounce extras");
    	    		 break;     	    		 
    	    }
    		sbOC.append('\n').append('\n');
    	    sbOC.append("eventDate=").append(eventDate.getTime()).append('\n');	    	     	    	 	    	
    	    // decodeState reuses the state names here, so 0 is logged as IDLE, 5 as INCOMING and 3
    	    // as DIALING.
    	    sbOC.append(decodeState("isIncomingOutgoing after", isIncomingOutgoing)).append('\n');	    	 	    	
       	    if(MainActivity.debug_precise_call_state)
       	    {
       			Utils.saveLog("ru.lanlaren.acontactnext_precise.txt", sbOC.toString());
       	    }
  	     }			     
    }
    
	/**
	 * Returns 0 when the event matches no rule, -1 for a repeat, or 1 to 15 naming the callback
	 * that was called. callNumber and callStartTime are inherited and passed to every callback;
	 * callStartTime changes only when an incoming call starts.
	 */
	public int onCallStateChanged(Context context, int stateRINGING, int stateFOREGROUND, int stateDISCONNECT, Date eventDate, int stateBACKGROUND, int statePRECISE_DISCONNECT) 
	{
		int retval = 0;
		
		// Repeat filter: only ringing, foreground and disconnect are compared, so a broadcast
		// differing only in background or precise disconnect still returns -1 and leaves all state
		// untouched. For example, two broadcasts with ringing 5, foreground 0 and disconnect -1
		// give 1 and then -1.
		if ((lastStateRINGING == stateRINGING) && (lastStateFOREGROUND == stateFOREGROUND) && (lastStateDISCONNECT == stateDISCONNECT))
		{
			retval = -1;
			return retval;
		}
		else
		{
			// No call tracked: ringing is checked before foreground, so an event showing both
			// INCOMING and DIALING starts an incoming call. Any other event returns 0 but still
			// updates the last values.
			if (isIncomingOutgoing == 0)
			{
				isActive = false;
				if (stateRINGING == PRECISE_CALL_STATE_INCOMING) // Incoming call
				{
					isIncomingOutgoing = PRECISE_CALL_STATE_INCOMING;
					// Only the incoming path records callStartTime; the outgoing path passes the
					// inherited value together with eventDate.
					callStartTime = eventDate;
					onIncomingCallStarted(context, callNumber, callStartTime);
					retval = 1;
				}
				else if (stateFOREGROUND == PRECISE_CALL_STATE_DIALING) // Outgoing call
				{
					isIncomingOutgoing = PRECISE_CALL_STATE_DIALING;
					onOutgoingCallStarted(context, callNumber, callStartTime, eventDate);		
					retval = 2;
				}	
			}
			else if (isIncomingOutgoing == PRECISE_CALL_STATE_INCOMING)
			{
				// Ringing idle with foreground idle or disconnected ends the call. isActive
				// selects ended (3) or missed (4), then tracking resets so the next call starts
				// fresh.
				if ((stateRINGING == PRECISE_CALL_STATE_IDLE) && ((stateFOREGROUND == PRECISE_CALL_STATE_IDLE) || (stateFOREGROUND == PRECISE_CALL_STATE_DISCONNECTED)))
				{
					if (isActive) // Incoming call ended
					{
						onIncomingCallEnded(context, callNumber, callStartTime, eventDate);
						retval = 3;
					}
					else // Incoming call missed
					{
						onIncomingCallMissed(context, callNumber, callStartTime, eventDate);
						retval = 4;
					}

					isActive = false;
					isIncomingOutgoing = 0;
				}
				else if ((stateRINGING == PRECISE_CALL_STATE_DISCONNECTING) && (stateFOREGROUND == PRECISE_CALL_STATE_IDLE) && (stateBACKGROUND == PRECISE_CALL_STATE_IDLE)
							&& (stateDISCONNECT == PRECISE_CALL_STATE_REJECTED))
				{
					// Rejection needs ringing DISCONNECTING, foreground and background idle and
					// disconnect cause 16. Tracking is kept, so a later idle event for the same
					// call goes through the branch above and, with isActive false, also reports
					// missed (4).
					if (!isActive) // Incoming call rejected
					{
						onIncomingCallRejected(context, callNumber, callStartTime, eventDate);
						retval = 12;
					}
				}				
				else if ((stateRINGING == PRECISE_CALL_STATE_IDLE) && (stateFOREGROUND == PRECISE_CALL_STATE_ACTIVE))
				{
					// Once foreground is ACTIVE the call counts as answered, and a later idle
					// event reports ended rather than missed.
					isActive = true;
					
					// A disconnect extra of 2 or 3 gives conversation over (5); any other value,
					// such as -1, gives answered (6).
					if ((stateDISCONNECT == PRECISE_CALL_STATE_HOLDING) || (stateDISCONNECT == PRECISE_CALL_STATE_DIALING)) // Incoming call answered, conversation over
					{
						onIncomingCallConversationOver(context, callNumber, callStartTime, eventDate);
						retval = 5;
					}
					else // Incoming call answered, conversation ongoing
					{
						onIncomingCallAnswered(context, callNumber, callStartTime, eventDate);
						retval = 6;
					}
				}
			}
			else if (isIncomingOutgoing == PRECISE_CALL_STATE_DIALING)
			{
				// Same end rule as for incoming calls: 7 if the call was answered, 8 if not, then
				// tracking resets.
				if ((stateRINGING == PRECISE_CALL_STATE_IDLE) && ((stateFOREGROUND == PRECISE_CALL_STATE_IDLE) || (stateFOREGROUND == PRECISE_CALL_STATE_DISCONNECTED)))
				{
					if (isActive) // Outgoing call ended
					{
						onOutgoingCallEnded(context, callNumber, callStartTime, eventDate, false);
						retval = 7;
					}
					else // Outgoing call not answered
					{
						onOutgoingCallMissed(context, callNumber, callStartTime, eventDate, false);
						retval = 8;
					}

					isActive = false;
					isIncomingOutgoing = 0;
				}
				else if ((stateRINGING == PRECISE_CALL_STATE_IDLE) && (stateFOREGROUND == PRECISE_CALL_STATE_DIALING) && (stateBACKGROUND == PRECISE_CALL_STATE_IDLE)
							&& (stateDISCONNECT == PRECISE_CALL_STATE_DIALING) && (statePRECISE_DISCONNECT == 0))
				{
					// Cancelled: foreground is still DIALING, with disconnect 3 and precise
					// disconnect 0. Like busy and rejected below, it leaves tracking in place
					// until the idle event.
					onOutgoingCallCancelled(context, callNumber, callStartTime, eventDate);
					retval = 14;
				}
				else if ((stateRINGING == PRECISE_CALL_STATE_IDLE) && (stateFOREGROUND == PRECISE_CALL_STATE_DIALING) && (stateBACKGROUND == PRECISE_CALL_STATE_IDLE)
							&& (stateDISCONNECT == PRECISE_CALL_STATE_ALERTING) && (statePRECISE_DISCONNECT == PRECISE_CALL_STATE_OUTGOING_REJECTED))
				{
					// Busy and rejected share disconnect 4 and precise disconnect 17 and differ
					// only in foreground: DIALING gives busy (15), ALERTING gives rejected (13).
					onOutgoingCallBusy(context, callNumber, callStartTime, eventDate);
					retval = 15;
				}				
				else if ((stateRINGING == PRECISE_CALL_STATE_IDLE) && (stateFOREGROUND == PRECISE_CALL_STATE_ALERTING) && (stateBACKGROUND == PRECISE_CALL_STATE_IDLE)
							&& (stateDISCONNECT == PRECISE_CALL_STATE_ALERTING) && (statePRECISE_DISCONNECT == PRECISE_CALL_STATE_OUTGOING_REJECTED))
				{
					onOutgoingCallRejected(context, callNumber, callStartTime, eventDate);
					retval = 13;
				}				
				
				else if ((stateRINGING == PRECISE_CALL_STATE_IDLE) && (stateFOREGROUND == PRECISE_CALL_STATE_ALERTING) && (stateDISCONNECT == PRECISE_CALL_STATE_NOT_VALID))
				{
					// Alerting needs disconnect -1, so the rejected case above, with disconnect 4,
					// never reaches it.
					onOutgoingCallAlerting(context, callNumber, callStartTime, eventDate);
					retval = 11;
				}
				else if ((stateRINGING == PRECISE_CALL_STATE_IDLE) && (stateFOREGROUND == PRECISE_CALL_STATE_ACTIVE))
				{
					// Mirrors the incoming answered rule, giving conversation over (9) or answered
					// (10).
					isActive = true;
					
					if ((stateDISCONNECT == PRECISE_CALL_STATE_HOLDING) || (stateDISCONNECT == PRECISE_CALL_STATE_DIALING)) // Outgoing call answered, conversation over
					{
						onOutgoingCallConversationOver(context, callNumber, callStartTime, eventDate);
						retval = 9;
					}
					else // Outgoing call answered, conversation ongoing
					{
						onOutgoingCallAnswered(context, callNumber, callStartTime, eventDate);
						retval = 10;
					}
				}			
			}
			
			// Saved after every non-repeat event, including those returning 0, so the next
			// broadcast is compared with this one.
			lastStateRINGING = stateRINGING;
			lastStateFOREGROUND = stateFOREGROUND;  
			lastStateDISCONNECT = stateDISCONNECT;

			return retval;
		 }	
	}

	 /**
	  * Builds "prefix: NAME" for the debug log; for example decodeState("RINGING", 5) gives
	  * "RINGING: INCOMING". Values without a case, such as 16 or 17, give "Unknown: 16" and so on.
	  */
	 private String decodeState(String prefix, int extraState)
	 {
  	     StringBuilder sbOC = new StringBuilder();  	    	    	    	 
  	     sbOC.append(prefix).append(": ");
  	    
 	     switch(extraState)
 	     {
 	    	 case PRECISE_CALL_STATE_UNAVAIBLE:
 	    		sbOC.append("UNAVAIBLE");
 	    		 break;
 	    	 case PRECISE_CALL_STATE_NOT_VALID:
 	    		sbOC.append("NOT_VALID");
 	    		 break;
 	    	 case PRECISE_CALL_STATE_IDLE:
 	    		sbOC.append("IDLE");
 	    		 break;
 	    	 case PRECISE_CALL_STATE_ACTIVE:
 	    		sbOC.append("ACTIVE");
 	    		 break;
 	    	 case PRECISE_CALL_STATE_HOLDING:
 	    		sbOC.append("HOLDING");
 	    		 break;
 	    	 case PRECISE_CALL_STATE_DIALING:
 	    		sbOC.append("DIALING");
 	    		 break;
 	    	 case PRECISE_CALL_STATE_ALERTING:
 	    		sbOC.append("ALERTING");
 	    		 break;
 	    	 case PRECISE_CALL_STATE_INCOMING:
 	    		sbOC.append("INCOMING");
 	    		 break;
 	    	 case PRECISE_CALL_STATE_WAITING:
 	    		sbOC.append("WAITING");
 	    		 break;
 	    	 case PRECISE_CALL_STATE_DISCONNECTED:
 	    		sbOC.append("DISCONNECTED");
 	    		 break;
 	    	 case PRECISE_CALL_STATE_DISCONNECTING:
 	    		sbOC.append("DISCONNECTING");
 	    		 break;
 	    	 default:
 	    		sbOC.append("Unknown: ").append(extraState);
 	    		 break;
 	     }  	    	 
 	    	    	
 	     return sbOC.toString();
	 }
}

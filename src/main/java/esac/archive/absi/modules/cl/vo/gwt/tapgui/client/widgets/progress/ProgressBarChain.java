/*
 * Pairs a target status value with an optional callback, so a status poller can tell when a task
 * has reached that value and then run the follow-up action.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress;

public class ProgressBarChain {

	private String valueToAchieve;
	private ProgressBarHandlerInfo callback;
	
	public ProgressBarChain(String valueToAchieve, ProgressBarHandlerInfo callback){
		this.valueToAchieve = valueToAchieve;
		this.callback = callback;
	}
	
	/**
	 * A null target matches only a null value; otherwise string equality decides.
	 */
	public boolean isValueAchieved(String value){
		if(valueToAchieve == null){
			return value == null;
		}
		
		return valueToAchieve.equals(value);
	}
	
	public ProgressBarHandlerInfo getCallBack(){
		return callback;
	}
	
	public boolean hasCallBack(){
		return callback != null;
	}
	
	/**
	 * Does nothing when no callback was given.
	 */
	public void valueAchieved(){
		if(callback != null){
			callback.onStatusAchieved();
		}
	}
}

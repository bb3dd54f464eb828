/*
 * Static access point that hands out a progress bar creator and a status handler creator. Each
 * getter falls back to a default creator built lazily on first use, and calls initialize on
 * whichever creator it returns, every time it is called. The two creator kinds are kept in
 * separate field pairs and do not affect each other.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress;

public class ProgressBarFactory {

	private static ProgressBarCreator defaultProgressBarCreator = null;
	private static ProgressBarCreator progressBarCreatorHandler = null;
	
	private static ProgressBarStatusHandlerCreator defaultProgressBarStatusHandlerCreator = null;
    private static ProgressBarStatusHandlerCreator progressBarStatusHandlerCreator = null;
    
    /**
     * When progressBarCreatorHandler is null, the cached default creator is built if needed and
     * returned; otherwise the held handler is initialized and returned.
     */
    public static ProgressBarCreator getProgressBarCreator(){
    	if(progressBarCreatorHandler == null){
			initDefaultProgressBarCreatorHandlerIfRequired();
			defaultProgressBarCreator.initialize();
			return defaultProgressBarCreator;
		}

		progressBarCreatorHandler.initialize();
		return progressBarCreatorHandler;
	}
	
	/**
	 * The null check makes later calls reuse the first instance instead of building a new one.
	 */
	private synchronized static void initDefaultProgressBarCreatorHandlerIfRequired(){
		if(defaultProgressBarCreator == null){
			defaultProgressBarCreator = new DefaultProgressBarCreator();
		}
	}
	
	public static void setProgressBarCreatorHandler(ProgressBarCreator handler){
		defaultProgressBarCreator = handler;
	}
	
	/**
	 * Dropping the cached instance makes the next getProgressBarCreator call build a fresh
	 * DefaultProgressBarCreator.
	 */
	public static void setDefaultProgressBarCreatorHandler(){
		defaultProgressBarCreator = null;
	}
	
	/**
	 * Follows the same fallback pattern as getProgressBarCreator, here for status handler
	 * creators.
	 */
	public static ProgressBarStatusHandlerCreator getProgressBarStatusHandlerCreator(){
    	if(progressBarStatusHandlerCreator == null){
    		initDefaultProgressBarStatusHandlerCreatorIfRequired();
    		defaultProgressBarStatusHandlerCreator.initialize();
			return defaultProgressBarStatusHandlerCreator;
		}

    	progressBarStatusHandlerCreator.initialize();
		return progressBarStatusHandlerCreator;
	}
	
	private synchronized static void initDefaultProgressBarStatusHandlerCreatorIfRequired() {
		if(defaultProgressBarStatusHandlerCreator == null){
			defaultProgressBarStatusHandlerCreator = new DefaultProgressBarStatusHandlerCreator();
		}
	}
	
	public static void setProgressBarStatusHandlerCreator(ProgressBarStatusHandlerCreator handler){
		defaultProgressBarStatusHandlerCreator = handler;
	}
	
	public static void setDefaultProgressBarStatusHandlerCreator(){
		defaultProgressBarStatusHandlerCreator = null;
	}
	
}

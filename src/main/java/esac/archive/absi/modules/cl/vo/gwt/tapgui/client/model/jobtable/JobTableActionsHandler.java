package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.jobtable;

import com.google.gwt.resources.client.ImageResource;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;

import java.util.Map;

/**
 * Drives the icons of the job table: getValue turns a job into a key, and the other methods answer
 * per icon for that key.
 */
public interface JobTableActionsHandler 
{
	
	/*
	 * Depending on the TapJob, get the value that decides which icons are enabled
	 */
	String getValue(TapJob tapJob);
	
	/*
	 * icon id, ImageResource
	 */
	public Map<String,ImageResource> getIcons();
	
	/*
	 * icon ID, value
	 */
	boolean shouldEnableIcon(String iconId, String value);
	
	/*
	 * icon id, is icon enabled
	 */
	public String getTitle(String id, boolean enabled);
	
	
	/**
	 * Skip the icon depending on the type (i.e. XMATCH)
	 * or depending on the status (i.e. failed table uploader)?
	 */
	public boolean shouldSkipIcon(String iconId, String value);
	
	
	/**
	 * Runs the action of icon id on the job in the given row index.
	 */
	void execute(final int index, final TapJob job, String iconId);
	
}

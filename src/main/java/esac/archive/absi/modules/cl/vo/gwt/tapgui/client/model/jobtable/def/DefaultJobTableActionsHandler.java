/*
 * Decides, for each TAP job row, which action icons are shown and enabled, what their tooltips say
 * and what clicking them does. getValue reduces a job to one category string from its crossmatch
 * flag, status, owner and request parameter. shouldSkipIcon and shouldEnableIcon then test each
 * icon id against that category. execute forwards a click to the job's own function set. The icon
 * map is built once in the constructor from a GWT image bundle, and getIcons returns it as is.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.jobtable.def;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.jobtable.JobTableActionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobParameter;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultJobTableActionsHandler implements
		JobTableActionsHandler 
{

	/**
	 * Icon ids: these are the keys of the icon map and the ids compared in shouldEnableIcon,
	 * shouldSkipIcon, getTitle and execute.
	 */
	public static final String INFO = "INFO";
	public static final String ADD_RESULTS = "ADD_RESULTS";
	public static final String DOWNLOAD_RESULTS = "DOWNLOAD_RESULTS";
	public static final String SAMP = "SAMP";
	public static final String VOSPACE = "VOSPACE";
	public static final String SHOW_RESULTS = "SHOW_RESULTS";
	public static final String ADQL_QUERY = "ADQL_QUERY";
	public static final String JOIN_QUERY = "JOIN_QUERY";

	public static final String ENABLE_ICONS_FAILED_WITH_RESULTS = "EI_FAILED_WITH_RESULTS";

	/**
	 * Category values returned by getValue and matched in shouldEnableIcon; any other value,
	 * including the empty string getValue returns for a null job, enables no icon.
	 */
	public static final String ENABLE_ICONS_DEFAULT = "EI_DEF";
	public static final String ENABLE_ICONS_OK_GENERIC = "EI_OK_GENERIC";
	public static final String ENABLE_ICONS_OK_USER = "EI_OK_USER";
	public static final String ENABLE_ICONS_XMATCH = "EI_XMATCH";
	public static final String ENABLE_ICONS_ONLY_INFO = "EI_INFO_ONLY";
	
	private final Resources resources;
	/**
	 * When true, a non-upload job with status 5 and a positive result size gets the
	 * failed-with-results category, which also enables download; when false, such a job gets the
	 * default category.
	 */
	private boolean enableUploadForFailedJobs;

	private Map<String, ImageResource> icons;

	
	public DefaultJobTableActionsHandler(){
		this(false);
	}
	
	public DefaultJobTableActionsHandler(boolean enableUploadForFailedJobs) 
	{
		this.enableUploadForFailedJobs = enableUploadForFailedJobs;
		resources = GWT.create(Resources.class);

		// A LinkedHashMap keeps insertion order, so iterating the map from getIcons yields INFO
		// first and JOIN_QUERY last.
		icons = new LinkedHashMap<String, ImageResource>();
		icons.put(INFO, resources.infoIcon());
		icons.put(ADD_RESULTS, resources.addIcon());
		icons.put(DOWNLOAD_RESULTS, resources.downloadIcon());
		icons.put(SAMP, resources.sampIcon());
		icons.put(VOSPACE, resources.vospaceUploadIcon());
		icons.put(SHOW_RESULTS, resources.tableIcon());
		icons.put(ADQL_QUERY, resources.adqlIcon());
		icons.put(JOIN_QUERY, resources.joinSqlIcon());
	}
	
	
	

	@Override
	public String getValue(TapJob tapJob) 
	{
		String typeConfig = null;
		
		if(tapJob == null){
			return "";
		}

		
		// The crossmatch check runs before the status check, so a crossmatch job gets the
		// crossmatch category whatever its status or owner.
		if(tapJob.isXmatch()){
			return ENABLE_ICONS_XMATCH;
		}
		
		// status 4: completed
		if (tapJob.getStatus() == 4) {
			typeConfig = getColumnValueIdStatusCompleted(tapJob);
		} else {
			typeConfig = getColumnValueIdOtherStatus(tapJob);
		}

		return typeConfig;
	}

	protected String getColumnValueIdStatusCompleted(TapJob tj) {
		String typeConfig;
		// Anonymous owners get the generic category even for upload jobs; only logged-in owners'
		// upload jobs are cut down to the info icon.
		if (UwsUtils.isAnonymous(tj.getOwner())) {
			typeConfig = ENABLE_ICONS_OK_GENERIC;
		} else {
			if (isUploadJob(tj)) {
				typeConfig = ENABLE_ICONS_ONLY_INFO;
			} else {
				typeConfig = ENABLE_ICONS_OK_USER;
			}
		}
		return typeConfig;
	}

	protected String getColumnValueIdOtherStatus(TapJob tj) {
		String typeConfig;
		if (isUploadJob(tj)) {
			typeConfig = ENABLE_ICONS_ONLY_INFO;
		} else {
			
			// All three conditions must hold; e.g. status 5 with result size 0 still falls to the
			// default category.
			if(enableUploadForFailedJobs==true 
					&& tj.getStatus() == 5 
					&& tj.getResultSize() > 0){
				typeConfig = ENABLE_ICONS_FAILED_WITH_RESULTS;
			}else{
				typeConfig = ENABLE_ICONS_DEFAULT;
			}
			
		}
		return typeConfig;
	}

	
	protected boolean isUploadJob(TapJob tj) {
		List<JobParameter> parameters = tj.getParameters();

		if (parameters == null)
			return false;

		// Only the first parameter whose id is "request", ignoring case, decides, because the loop
		// returns on it; a value of "tableuploader" in any case marks an upload job, and any other
		// value does not.
		for (JobParameter p : parameters) {
			if (!(p.getId().equalsIgnoreCase("request")))
				continue;

			if ("tableuploader".equalsIgnoreCase(p.getStringRepresentation())) {
				return true;

			} else {
				return false;
			}
		}
		return false;
	}



	@Override
	public Map<String, ImageResource> getIcons() {
		return icons;
	}


	
	@Override
	public boolean shouldEnableIcon(String iconId, String type) {

		/*
		 * Xmatch jobs: only the join query and the info are enabled
		 */		
		if (ENABLE_ICONS_XMATCH.equals(type)) {
			if (JOIN_QUERY.equals(iconId) || INFO.equals(iconId)){
				return true;	
			}

			return false;
		}
		
		/*
		 * The user is not logged in, therefore, all is enabled except creating a user table
		 * and sending to VOSpace
		 */
		if (ENABLE_ICONS_OK_GENERIC.equals(type)) {
			if (ADD_RESULTS.equals(iconId) || VOSPACE.equals(iconId)){
				return false;
			}
			
			return true;
		}
		
		/*
		 * Completed jobs of logged in users, therefore, all is enabled
		 */
		if (ENABLE_ICONS_OK_USER.equals(type)) {	
			return true;
		}

		/*
		 * State info only (upload jobs)
		 */
		if (ENABLE_ICONS_ONLY_INFO.equals(type)) {
			if (INFO.equals(iconId)) {
				return true;
			}

			return false;
		}

		/*
		 * Other states (running, pending, etc): only the query and the info are enabled
		 */
		if (ENABLE_ICONS_DEFAULT.equals(type)) {
			
			if(ADQL_QUERY.equals(iconId) || INFO.equals(iconId)){
				return true;
			}
			
			return false;
		}
		
		/*
		 * Failed jobs with results: query, info and download are enabled
		 */
		if (ENABLE_ICONS_FAILED_WITH_RESULTS.equals(type)) {
			return ADQL_QUERY.equals(iconId) 
					|| INFO.equals(iconId)
					|| DOWNLOAD_RESULTS.equals(iconId);
		}

		
		return false;
	}
	

	@Override
	public String getTitle(String iconId, boolean enabled) {

		// The enabled flag does not change the text, and an unknown id gets the empty string.
		if (INFO.equals(iconId)) {
			return "Job information";

		} else if (ADD_RESULTS.equals(iconId)) {
			return "Create user table from results";

		} else if (DOWNLOAD_RESULTS.equals(iconId)) {
			return "Download results";

		} else if (SAMP.equals(iconId)) {
			return "Send to SAMP";

		} else if (VOSPACE.equals(iconId)) {
			return "Send to VOSPACE";

		} else if (SHOW_RESULTS.equals(iconId)) {
			return "Display top 2000 results";

		} else if (ADQL_QUERY.equals(iconId)) {
			return "Show ADQL query";
			
		} else if (JOIN_QUERY.equals(iconId)) {
			return "Show Join query";
		}

		return "";
	}

	@Override
	public boolean shouldSkipIcon(String iconId, String value) {
		
		boolean isXmatch = ENABLE_ICONS_XMATCH.equals(value);
		
		// Crossmatch rows hide the ADQL icon and all other rows hide the join icon, so each row
		// shows only one of the two query icons.
		if(isXmatch) {
			if(ADQL_QUERY.equals(iconId)){
				return true;
			}
		} else {
			if(JOIN_QUERY.equals(iconId)){
				return true;
			}
		}
		
		
		return false;
	}
	
	

	@Override
	public void execute(int index, TapJob job, String iconId) 
	{
		// Needs a non-null job with a non-null function set; each icon maps to one call on that
		// set.
		if (INFO.equals(iconId)) {
			
			job.getJobFunctions().jobInfo(job);

		} else if (ADD_RESULTS.equals(iconId)) {
			job.getJobFunctions().jobItemUploadResults(job);
			
		} else if (DOWNLOAD_RESULTS.equals(iconId)) {
			job.getJobFunctions().jobItemDownloadResults(job);
			
		} else if (SAMP.equals(iconId)) {
			job.getJobFunctions().jobItemLaunchSamp(job);
			
		} else if (VOSPACE.equals(iconId)) {
			job.getJobFunctions().jobItemSendToVOSpace(job);
			
		} else if (SHOW_RESULTS.equals(iconId)) {
			job.getJobFunctions().jobItemShowResults(job);
			
		} else if (ADQL_QUERY.equals(iconId)) {
			job.getJobFunctions().jobItemShowAdql(job);
			
		} else if(JOIN_QUERY.equals(iconId)){
			// The join icon calls the same ADQL display function as the ADQL icon; an unknown id
			// does nothing.
			job.getJobFunctions().jobItemShowAdql(job);
		}
	}
	
	
	
	
	
	//HELPERS
	protected JobParameter getParameter(TapJob job, String paramId)
	{
		if(job == null)
			return null;
		
		List<JobParameter> parameters = job.getParameters();
		
		if (parameters == null)
			return null;

		// Returns the first parameter whose id matches paramId ignoring case; a null job, a null
		// list or no match all yield null.
		for (JobParameter jp : parameters) {
			if (!(jp.getId().equalsIgnoreCase(paramId)))
				continue;
			return jp;
		}
		return null;
	}
	
	
	protected String getStringParameter(TapJob job, String paramId)
	{
		// Null when no matching parameter exists, otherwise that parameter's string form.
		JobParameter jobParameter = getParameter(job, paramId);
		
		if(jobParameter == null)
			return null;
		
		return jobParameter.getStringRepresentation();
	}
	
	
	
	
	/**
	 * GWT.create in the constructor generates this bundle; each Source file name is resolved
	 * relative to this interface's package.
	 */
	public static interface Resources
	extends ClientBundle 
	{
		@ClientBundle.Source("about_20x20.png")
		ImageResource infoIcon();

		@ClientBundle.Source("database-upload20x20.png")
		ImageResource addIcon();

		@ClientBundle.Source("database-download20x20.png")
		ImageResource downloadIcon();

		@ClientBundle.Source("database-query20x20.png")
		ImageResource adqlIcon();

		@ClientBundle.Source("upload-cloud20x20.png")
		ImageResource vospaceUploadIcon();

		@ClientBundle.Source("samp20x20.png")
		ImageResource sampIcon();

		@ClientBundle.Source("table20x20.png")
		ImageResource tableIcon();

		@ClientBundle.Source("join_tables_20x20_f.png")
		ImageResource joinSqlIcon();

	}
}

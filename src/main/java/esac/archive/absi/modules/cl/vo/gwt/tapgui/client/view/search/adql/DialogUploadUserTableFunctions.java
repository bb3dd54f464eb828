/*
 * Setters a caller uses to prefill the upload dialog: switch its layout by job id, lock the format
 * choice, and set the table name and description.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants;

public interface DialogUploadUserTableFunctions {

    void setJobId(String jobId);

    void setFormat(UwsConstants.OutputFormat format);

    void setAllowFormatEdit(boolean allow);

    void setTableName(String tableName);

    void setTableDesc(String tableDesc);    
}

/*
 * Upload widget operations callers rely on, so DefaultFileUpload or another creator's widget can
 * stand in.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.fileupload;

public interface FileUploadFunctions {

    public void initialize();

    public String getFilename();

    public void ensureDebugId(String id);

    public void setName(String name);

    public void setVisible(boolean visible);
}

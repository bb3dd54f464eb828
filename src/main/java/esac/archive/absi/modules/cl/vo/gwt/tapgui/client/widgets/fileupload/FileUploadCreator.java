/*
 * Builds FileUploadFunctions widgets; initialize is a setup hook separate from create.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.fileupload;

public interface FileUploadCreator {
    public void initialize();

    public FileUploadFunctions create();
}

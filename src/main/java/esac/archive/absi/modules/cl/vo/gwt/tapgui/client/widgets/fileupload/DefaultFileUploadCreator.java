/*
 * Default creator that needs no setup; every create call returns a new DefaultFileUpload.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.fileupload;

public class DefaultFileUploadCreator implements FileUploadCreator {
    @Override
    public void initialize() {
    }

    @Override
    public FileUploadFunctions create() {
        return new DefaultFileUpload();
    }

}

/*
 * Resets the simple cross-match form: clear puts the radius text back to "1.0", and bind registers
 * nothing.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.xmatch;

public class SimpleCrossMatchPresenter {

    private View view;

    public SimpleCrossMatchPresenter(View view) {
        this.view = view;
        bind();
    }

    private void bind() {
    }

    public void clear() {
        this.view.setRadius("1.0");
    }

    public interface View {
        void setRadius(String radius);

        String getRadius();
    }
}

/*
 * Builds the table-browser view: a tree widget in a scroll area, under an optional bar of up to
 * five icon buttons (upload, remove, cross-match, edit, share). It hands the tree and buttons to
 * the presenter through the View getters. The constructor creates every widget first. Then
 * getTreeActions picks which buttons go in the bar from the caller's list, and initWidget wraps
 * the dock panel. The presenter attaches its click handlers to the returned buttons and calls
 * enableActions or setRemovalRunning to switch all five together.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.ScrollPanel;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TreeAction;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.TableTreePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2.DefaultTreeWidget;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2.TreeWidget;

import java.util.List;

public class TableTreePanel extends Composite implements
            TableTreePresenter.View {

    /**
     * Prefix placed after the caller's baseId in every element id, so a baseId of "adql-" gives
     * ids such as "adql-TableTreePanel-PushButton-shareButton" and two panels with different
     * baseIds get distinct ids.
     */
    private static final String GWT_BASE_ID = "TableTreePanel-";

    private DefaultTreeWidget tableTree;    
    
    private PushButton uploadTableButton;
    private PushButton removeTableButton;
    private PushButton xmatchButton;
    private PushButton tableEditButton;
    private PushButton shareButton;
    
    // icons
    private Image deleteIcon;
    private Image runningIcon;
    
    
    /**
     * GWT.create generates the image bundle at compile time from the Resources interface below.
     */
    private final Resources resources = GWT.create(Resources.class);    
    
    /**
     * treeActions controls the button bar: null shows all five buttons, an empty list shows no
     * bar, and any other list shows only the actions it contains.
     */
    public TableTreePanel(String baseId, List<TreeAction> treeActions) {
        initView(baseId, treeActions);
    }
    
    /**
     * All five buttons must exist before getTreeActions runs, because it adds these fields to the
     * bar. Buttons left out of the bar are still created, so the getters and enableActions never
     * meet null.
     */
    private void initView(String baseId, List<TreeAction> treeActions) {
        
        /* create widgets + set ids */
    	
        tableTree = new DefaultTreeWidget(baseId + GWT_BASE_ID);
    
       	// ICONS
    	
        // running icon
        runningIcon = new Image(resources.runningIcon());
        runningIcon.getElement().setId(baseId + GWT_BASE_ID + "Image-runningIcon");
        runningIcon.setSize("24px", "24px");

        // add table icon
        Image addIcon = new Image(resources.addIcon());        
        addIcon.getElement().setId(
                baseId + GWT_BASE_ID + "Image-addIcon");
        uploadTableButton = new PushButton(addIcon); 
        uploadTableButton.getElement().setId(
                baseId + GWT_BASE_ID + "PushButton-uploadTableButton");
        uploadTableButton.setTitle("Upload user table");

        // delete table icon
        deleteIcon = new Image(resources.deleteIcon());        
        deleteIcon.getElement().setId(
                baseId + GWT_BASE_ID + "Image-deleteIcon");
        removeTableButton = new PushButton(deleteIcon); 
        removeTableButton.getElement().setId(
                baseId + GWT_BASE_ID + "PushButton-removeTableButton");
        removeTableButton.setTitle("Remove user table");

        // xmatch icon 
        Image xmatchIcon = new Image(resources.xmatchIcon());        
        xmatchIcon.getElement().setId(
                baseId + GWT_BASE_ID + "Image-xmatchIcon");
        xmatchButton = new PushButton(xmatchIcon); 
        xmatchButton.getElement().setId(
                baseId + GWT_BASE_ID + "PushButton-xmatchButton");
        xmatchButton.setTitle("Cross-match tables");        
        
        // edit icon 
        Image tableEditIcon = new Image(resources.tableEditIcon());        
        tableEditIcon.getElement().setId(
                baseId + GWT_BASE_ID + "Image-tableEditIcon");
        tableEditButton = new PushButton(tableEditIcon); 
        tableEditButton.getElement().setId(
                baseId + GWT_BASE_ID + "PushButton-tableEditButton");
        tableEditButton.setTitle("Edit table");           
        
        // share icon 
        Image shareIcon = new Image(resources.shareIcon());        
        shareIcon.getElement().setId(
                baseId + GWT_BASE_ID + "Image-shareIcon");
        shareButton = new PushButton(shareIcon); 
        shareButton.getElement().setId(
                baseId + GWT_BASE_ID + "PushButton-shareButton");
        shareButton.setTitle("Share table");           

        
        /* Create layout */

        DockLayoutPanel dockPanel = new DockLayoutPanel(Style.Unit.PX);

        // Returns null when the caller asked for no actions; the check below then leaves out the
        // north region, so the tree fills the panel.
        HorizontalPanel horPanel = getTreeActions(treeActions);

        if (horPanel != null) {
            // Docked north at 50 pixels, the unit given to the DockLayoutPanel constructor. It
            // must be added before the centre widget, because DockLayoutPanel requires the centre
            // to come last.
            dockPanel.addNorth(horPanel, 50);
        }


        tableTree.setAnimationEnabled(true);
        // The scroll panel wraps the tree returned by getTree(), not the DefaultTreeWidget itself.
        ScrollPanel scrollTableTree = new ScrollPanel(
                tableTree.getTree());


        dockPanel.add(scrollTableTree);

        // Called last, once the layout is complete, to make the dock panel this Composite's root.
        initWidget(dockPanel);

    }
    
    /**
     * Adds buttons in a fixed order (upload, remove, cross-match, edit, share) whatever the order
     * of the list, and contains makes duplicate entries harmless. For example, [Share, Upload,
     * Share] yields upload, then share.
     */
    private HorizontalPanel getTreeActions(List<TreeAction> treeActions) {
        
        // Only a non-null empty list returns null; a null list falls through and gets every
        // button.
        if (treeActions != null && treeActions.size() < 1) {
            return null;
        }
            
        HorizontalPanel horPanel = new HorizontalPanel();
        horPanel.setSpacing(8);

        if (treeActions == null) {
            horPanel.add(uploadTableButton);
            horPanel.add(removeTableButton);
            horPanel.add(xmatchButton);
            horPanel.add(tableEditButton);
            horPanel.add(shareButton);
        } else {
            if (treeActions.contains(TreeAction.Upload)) {
                horPanel.add(uploadTableButton);
            }
            if (treeActions.contains(TreeAction.Remove)) {
                horPanel.add(removeTableButton);
            }
            if (treeActions.contains(TreeAction.Xmatch)) {
                horPanel.add(xmatchButton);
            }
            if (treeActions.contains(TreeAction.Edit)) {
                horPanel.add(tableEditButton);
            }
            if (treeActions.contains(TreeAction.Share)) {
                horPanel.add(shareButton);
            }            
        }
        
        return horPanel;
    }
    
    /**
     * Always reports valid, since the panel holds no input to check.
     */
    public boolean doValidate() {
        return true;
    } // function doValidate()

    /**
     * 
     * @return DefaultTreeWidget
     */
    @Override
    public TreeWidget getItemsTree() {
        // The same DefaultTreeWidget that the scroll panel shows, so items the presenter adds to
        // it appear directly.
        return tableTree;
    }

    /**
     * @return HasClickHandlers
     */
    @Override
    public HasClickHandlers getUploadTableButton() {
        return uploadTableButton;
    }

    /**
     * @return HasClickHandlers
     */
    @Override
    public HasClickHandlers getRemoveTableButton() {
        return removeTableButton;
    }
    
    /**
     * @return HasClickHandlers
     */
    @Override
    public HasClickHandlers getXMatchButton() {
        return xmatchButton;
    }
    
    /**
     * @return HasClickHandlers
     */
    @Override
    public HasClickHandlers getTableEditButton() {
        return tableEditButton;
    }
    
    /**
     * @return HasClickHandlers
     */
    @Override
    public HasClickHandlers getShareTableButton() {
        return shareButton;
    }
    
    /**
     * Disables the actions while a removal is running, enables them otherwise.
     */
    @Override
    public void setRemovalRunning(boolean running) {
        // Inverts the flag: true disables every action button, and false re-enables them.
        enableActions(!running);
    }
    
    /**
     * Enable / disable actions.
     */
    @Override
    public void enableActions(boolean enabled) {
        // Switches all five buttons, including any not placed in the bar.
        uploadTableButton.setEnabled(enabled);
        removeTableButton.setEnabled(enabled);
        xmatchButton.setEnabled(enabled);
        tableEditButton.setEnabled(enabled);
        shareButton.setEnabled(enabled);
     
    }    
    
    
    public interface Resources extends ClientBundle {
        
        @Source(value = "database-upload.png")
        ImageResource addIcon();
        
        @Source(value = "database-remove.png")
        ImageResource deleteIcon();
        
        @Source(value = "crossmatch.png")
        ImageResource xmatchIcon();
        
        @Source(value = "gears-animated.gif")
        ImageResource runningIcon();
        
        @Source(value = "table.png")
        ImageResource tableEditIcon();
        
        @Source(value = "share_24x24.png")
        ImageResource shareIcon();
                
    }
    
}

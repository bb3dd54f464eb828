/*
 * Builds the example page: a top bar with a user-name box, sign-in and sign-out buttons and a
 * status label, docked 36 px tall above the TAP search panel that TapGui creates. Both buttons
 * POST form-encoded requests under TAP_CONTEXT through send. On HTTP 200 the static UserStatus
 * gets the new user, the bar is redrawn and a LoginEvent is fired on the event bus that was also
 * handed to TapGui. Any other status, or a transport error, only puts its text into the status
 * label.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.example.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.google.gwt.user.client.ui.TextBox;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.TapGui;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.SearchRadiusValue;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants.RadiusUnit;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserStatus;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.LoginEvent;

/**
 * Example host page: places the TAP search UI and offers the host's sign-in control against the
 * stand-in service's sign-in.
 */
public class TapGuiExample implements EntryPoint {

	/**
	 * Request paths are this prefix plus a relative path, so "/" + "tap/login" gives "/tap/login"
	 * on the page's own server.
	 */
	private static final String TAP_CONTEXT = "/";

	/**
	 * This one instance is passed to TapGui and is also the bus that send fires LoginEvent on, so
	 * both sides share the same bus.
	 */
	private final HandlerManager eventBus = new HandlerManager(null);
	private final TextBox userName = new TextBox();
	private final Button signIn = new Button("Sign in");
	private final Button signOut = new Button("Sign out");
	private final Label userLabel = new Label();

	@Override
	public void onModuleLoad() {
		// "example" is the first argument; the browser tests find the panel's elements by ids that
		// begin with it, such as exampleTableSelectionPanel-DropdownList-textBox.
		TapGui tapGui = new TapGui("example", "tapgui", TAP_CONTEXT, "1.0", "TAP GUI", eventBus,
				null, null, null, null, null, null, "tapgui",
				new SearchRadiusValue("1", RadiusUnit.ARCMIN), null, null);

		// Fixed ids let the browser tests type a name, sign in and out, and read the label.
		userName.getElement().setId("host-userName");
		signIn.getElement().setId("host-signIn");
		signOut.getElement().setId("host-signOut");
		userLabel.getElement().setId("host-userLabel");
		signIn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Surrounding spaces are trimmed and the name is URL-encoded, so characters such
				// as '&' or spaces cannot break the form body; an empty name is still sent as
				// "USERNAME=".
				String user = userName.getValue().trim();
				send("tap/login", "USERNAME=" + URL.encodeQueryString(user), user);
			}
		});
		signOut.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Sign-out sends an empty body and null as the user, so a successful reply stores
				// null in UserStatus.
				send("tap/logout", "", null);
			}
		});

		FlowPanel bar = new FlowPanel();
		bar.setStyleName("host-bar");
		bar.add(userLabel);
		bar.add(userName);
		bar.add(signIn);
		bar.add(signOut);
		// Called once before the page is shown, so the bar reflects whatever UserStatus holds at
		// load time.
		updateBar();

		DockLayoutPanel page = new DockLayoutPanel(Unit.PX);
		page.addNorth(bar, 36);
		page.add(tapGui.getPanel());
		RootLayoutPanel.get().add(page);
	}

	/**
	 * user is final because the anonymous callback reads it; it is only stored when the reply
	 * status is exactly 200.
	 */
	private void send(String path, String data, final String user) {
		RequestBuilder rb = new RequestBuilder(RequestBuilder.POST, TAP_CONTEXT + path);
		rb.setHeader("Content-type", "application/x-www-form-urlencoded");
		try {
			rb.sendRequest(data, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request, Response response) {
					// Only 200 counts as success; any other code, 204 included, shows the reply
					// body in the label and leaves UserStatus unchanged.
					if (response.getStatusCode() == 200) {
						UserStatus.setUser(user);
						// The bar is redrawn before the event is fired, so by the time listeners
						// run the host bar already shows the new state.
						updateBar();
						eventBus.fireEvent(new LoginEvent("USER_STATUS_UPDATED"));
					} else {
						userLabel.setText(response.getText());
					}
				}

				@Override
				public void onError(Request request, Throwable exception) {
					userLabel.setText(exception.getMessage());
				}
			});
		} catch (RequestException e) {
			// sendRequest can throw before any callback runs; the message then goes to the same
			// label as a failed reply.
			userLabel.setText(e.getMessage());
		}
	}

	/**
	 * Visibility follows the login state: signed in shows only the label and Sign out; signed out
	 * shows the name box and Sign in.
	 */
	private void updateBar() {
		boolean logged = UserStatus.isUserLogged();
		userLabel.setText(logged ? "Signed in as " + UserStatus.getUserId() : "Not signed in");
		userName.setVisible(!logged);
		signIn.setVisible(!logged);
		signOut.setVisible(logged);
	}
}

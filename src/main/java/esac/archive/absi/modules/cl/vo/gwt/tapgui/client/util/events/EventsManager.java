package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.client.Timer;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.LoginEvent;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.LoginEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls the service for the current user's events (jobs and user tables changed) and hands each
 * event to the registered handlers that manage its type.
 * 
 * <p>There is one manager per tapContext and event bus. Every POLL_PERIOD_MS it asks
 * tapContext + "tap/events?SINCE=&lt;last sequence number seen&gt;"; the first request (SINCE=-1)
 * only learns the last sequence number, so events older than the manager are not delivered. The
 * service keeps events per user, so a LoginEvent on the bus starts again from SINCE=-1.</p>
 */
public class EventsManager {

	public static final int POLL_PERIOD_MS = 2000;

	private static final List<EventsManager> managers = new ArrayList<EventsManager>();

	private final String tapContext;
	private final HandlerManager eventBus;
	private final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private long last = -1;
	/**
	 * Increased on each restart so that a reply to a request sent before it is ignored.
	 */
	private int generation = 0;

	private final Timer timer = new Timer() {
		@Override
		public void run() {
			poll();
		}
	};

	/**
	 * The manager of this tapContext and event bus, created (and started) on first use.
	 */
	public static EventsManager getEventsManager(String tapContext, HandlerManager eventBus) {
		for (EventsManager manager : managers) {
			if (manager.eventBus == eventBus && manager.tapContext.equals(tapContext)) {
				return manager;
			}
		}
		EventsManager manager = new EventsManager(tapContext, eventBus);
		managers.add(manager);
		return manager;
	}

	private EventsManager(String tapContext, HandlerManager eventBus) {
		this.tapContext = tapContext;
		this.eventBus = eventBus;
		eventBus.addHandler(LoginEvent.TYPE, new LoginEventHandler() {
			@Override
			public void onEvent(LoginEvent event) {
				restart();
			}
		});
		poll();
	}

	public void registerHandler(EventHandler handler) {
		handlers.add(handler);
	}

	private void restart() {
		generation++;
		last = -1;
		timer.cancel();
		poll();
	}

	private void poll() {
		final int requestGeneration = generation;
		String url = tapContext + "tap/events?SINCE=" + last;
		UncachedRequestBuilder builder = new UncachedRequestBuilder(RequestBuilder.GET, url);
		try {
			builder.sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request, Response response) {
					if (requestGeneration != generation) {
						return;
					}
					if (response.getStatusCode() == 200) {
						handleReply(response.getText());
					} else {
						Log.debug("Events request failed [HTTP STATUS CODE = " + response.getStatusCode() + "]");
					}
					timer.schedule(POLL_PERIOD_MS);
				}

				@Override
				public void onError(Request request, Throwable exception) {
					if (requestGeneration != generation) {
						return;
					}
					Log.debug("Events request error: " + exception.getMessage());
					timer.schedule(POLL_PERIOD_MS);
				}
			});
		} catch (RequestException e) {
			Log.debug("Events request error: " + e.getMessage());
			timer.schedule(POLL_PERIOD_MS);
		}
	}

	/**
	 * Reads {"last":n,"events":[{"type":t,"id":"..."}]}: remembers n and dispatches the events.
	 */
	private void handleReply(String text) {
		List<EventItem> items = new ArrayList<EventItem>();
		try {
			JSONObject reply = JSONParser.parseStrict(text).isObject();
			JSONNumber lastValue = reply.get("last").isNumber();
			JSONValue events = reply.get("events");
			JSONArray array = events == null ? null : events.isArray();
			if (last >= 0 && array != null) {
				for (int i = 0; i < array.size(); i++) {
					JSONObject event = array.get(i).isObject();
					JSONString id = event.get("id") == null ? null : event.get("id").isString();
					items.add(new EventItem((int) event.get("type").isNumber().doubleValue(),
							id == null ? null : id.stringValue()));
				}
			}
			last = (long) lastValue.doubleValue();
		} catch (RuntimeException e) {
			Log.debug("Events reply not understood: " + text);
			return;
		}
		for (EventItem item : items) {
			dispatch(item);
		}
	}

	private void dispatch(EventItem item) {
		for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
			for (int type : handler.getHandledEventTypes()) {
				if (type == item.getEventType()) {
					boolean handled = handler.handleEvent(item);
					Log.debug(item + " -> " + handler.getDescription() + (handled ? "" : " (not handled)"));
					break;
				}
			}
		}
	}
}

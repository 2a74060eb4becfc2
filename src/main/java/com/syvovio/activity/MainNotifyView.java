/*
 * Shows the signed-in user's family notifications as a list, loaded from the local database with
 * the newest first, and lets the user agree to pending requests or clear them all. bindActivity
 * must run first, because it sets the host activity, the event formatter, the inflated views and
 * the adapter that every other path uses. Agree and clear actions go out as CommandRequests
 * through the activity. Their replies come back through callbacks and onHandleResult into
 * onHandleState and updateEventOp, which write the new op code to the database and to the list.
 * The view and its adapter share one events list, so an op change on an item shows once
 * notifyDataSetChanged runs.
 */
package com.syvovio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.async.FamilyApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;

import com.syvovio.AppContext;
import com.syvovio.activity.calendar.DateFormatUtil;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.command.core.CommandRequest;
import com.syvovio.mhomeo.R;
import com.syvovio.service.notify.EventNotifier;
import com.syvovio.util.AppLog;
import com.syvovio.util.db.DatabaseHelper;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MainNotifyView extends RelativeLayout implements View.OnClickListener {

	private ListView listView;
	private ImageButton clearButton;
	/**
	 * Host activity, set by bindActivity; the listener and callback classes in this package read
	 * it directly.
	 */
	NetworkActivity activity;
	private EventNotifier eventFormatter;
	NotifyAdapter adapter;
	private DatabaseHelper database;
	/**
	 * Replaced by the query result on each refreshEvents and handed to the adapter, so both always
	 * hold the same list.
	 */
	List<FamilyEvent>  events = new ArrayList<FamilyEvent>();
	/**
	 * While true, NotifyItemClickListener ignores one item click and then resets this flag.
	 */
	boolean suppressClick = false;
	/**
	 * Holds the UserSession.CurrentUser reference as it was when this view was built;
	 * refreshEvents filters and queries against this session.
	 */
	UserSession session = UserSession.CurrentUser;
	private FamilyApi familyServer = (FamilyApi) ApiFactory.getInstance()
			.getApi(ApiFactory.ServerType.CHCARE_FAMILY_SERVER);

	/**
	 * Text color for action buttons on events that have already been handled.
	 */
	private static final int grayColor = Color.parseColor("#939393");

	private AdapterView.OnItemClickListener itemClickListener = new NotifyItemClickListener(this);

	public MainNotifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before refreshEvents, onClick or any adapter use, since all of them depend on
	 * the activity, formatter and views set up here.
	 */
	public void bindActivity(NetworkActivity activity) {
		this.activity = activity;
		eventFormatter = new EventNotifier(activity);
		initViews();
	}
	
	public void refreshEvents() {
		// The database is fetched on the first refresh only. updateEventOp and submitNotifications
		// use this field, so a refresh must have run before either is called.
		if(database == null) {
			database = activity.getDatabase();
		}
		// Only events owned by the current user are loaded.
		String where = "ownerID=" + session.getUser().getID();
		List<FamilyEvent> loaded = database.query(FamilyEvent.class, false, where, null, null, "sendTime DESC", null);
		// On a null query result the list and the adapter keep their previous events.
		if (loaded != null) {
			events = loaded;
			FamilyEvent event;
			// For type 100 events: if the event's family is the current family, it is marked op 1
			// and saved when its suId is a current member key. If there is no current family, or
			// the event belongs to another one, it is deleted from the database and from the list.
			// For example, with current family 7, an event with family ID 9 is removed.
			for (int i = 0; i < events.size(); i++) {
				event = events.get(i);
				if (event.getType() == 100) {
					if(session.getFamily() != null && session.getFamily().getID() == event.getFamilyID()) {
						if (session.getMembers().containsKey(String.valueOf(event.getSuId()))) {
							event.setOp(1);
							database.update(event, "localID=" + event.getLocalID());
						}
					} else {
						database.delete(event);
						events.remove(i);
						// Steps back one place so the event that shifted into index i after the
						// removal is still checked.
						i--;
					}
				}
			}
			adapter.setEvents(events);
		}
	}
	
	private void initViews() {
		// attachToRoot is true, so the returned view is this layout itself and the lookups search
		// its new children.
		View view = LayoutInflater.from(activity).inflate(R.layout.main_notify_view, this, true);
		listView = (ListView) view.findViewById(R.id.list_notification);
		clearButton = (ImageButton) view.findViewById(R.id.clear_notifications);
		view.findViewById(R.id.rela_notification_title).setOnClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		clearButton.setOnClickListener(this);		
		// The adapter starts with the same list object, which is empty until the first refresh.
		adapter = new NotifyAdapter(activity, events);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the clear button is handled here; the title bar shares this listener but falls to
		// the default case. Confirming the dialog goes through ClearConfirmListener.
		case R.id.clear_notifications:
			AlertDialogBuilder builder = new AlertDialogBuilder(activity, com.syvovio.mhomeo.R.style.AlertDialogTheme);
			builder.setTitle(R.string.clear_notifications).setMessage(R.string.whether_clear_notify)
			    .setPositiveButton(R.string.ok_queren, new ClearConfirmListener(this, builder))
			    .setNegativeButton(R.string.cancel_quxiao).show();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the whole current events list as a clear command; ClearNotifyCallback receives this
	 * view, the activity and the database.
	 */
	final void submitNotifications() {
		CommandRequest command = new CommandRequest();
		command.setCommand(R.id.clear_notifications);		 
		command.setData(this.events);
		activity.sendCommand(R.string.command_handle_notify, command,
				new ClearNotifyCallback(this, this.activity, this.database), false);
	}

	/**
	 * Wraps the event in a Bundle under "familyEvent" and sends it as an agree command;
	 * AgreeCommandCallback receives the tapped button and the event.
	 */
	void handleAgree(FamilyEvent event, View btn) {
		AppLog.debug(this, "doAgree()");
		Bundle bundle = new Bundle();
		bundle.putSerializable("familyEvent", event);
		CommandRequest command = new CommandRequest();
		command.setCommand(R.id.btn_handle_notify_agree);		
        command.setData(bundle);			
        activity.sendCommand(R.string.command_handle_notify, command,
        		new AgreeCommandCallback(this, activity, btn, event), false);
	}
		
	/**
	 * The outcome is chosen by resultCode, which carries the id of the agree or reject button;
	 * requestCode is not checked. Agree passes the returned state to onHandleState, reject marks
	 * the matching events op 2, and any other resultCode does nothing.
	 */
	public void onHandleResult(int requestCode, int resultCode, Intent data) {		
		if(resultCode == R.id.btn_handle_notify_agree) {
			FamilyEvent event = (FamilyEvent) data.getExtras().getSerializable("familyEvent");
			onHandleState(data.getExtras().getInt("state"), event);
		} else if(resultCode == R.id.btn_handle_notify_reject) {
			FamilyEvent event = (FamilyEvent) data.getExtras().getSerializable("familyEvent");
			updateEventOp(event, 2);
		}
	}
	
	/**
	 * State 0: type 102 queries the server before updating, and type 100 is marked op 1 and then
	 * reloads the family. State -6 with type 100 shows a message. State -12 with type 102 marks op
	 * 3 and shows a message. Any other pairing does nothing.
	 */
	void onHandleState(int state, FamilyEvent event) {
    	if (state == 0) {
    		if(event.getType() == 102) {
    			queryEventState(event);
    		} else if(event.getType() == 100) {
    			updateEventOp(event, 1);
    			refreshFamilyInfo();
    		}
		} else if (state == -6) {
			if(event.getType() == 100) {		
			    activity.showMessage(R.string.user_is_in_another_family);
			}
		} else if(state == -12) {
			if(event.getType() == 102) {
			    updateEventOp(event, 3);	
			    activity.showMessage(R.string.family_not_exist);
			}
		}       
    }
	
	/**
	 * Every listed event that matches the given one on type and family ID, and on suId (type 102)
	 * or RID (type 100), and still has the given event's op gets the new op. The change is made in
	 * memory, in the database by localID, and in the adapter. Other types change nothing.
	 */
	void updateEventOp(FamilyEvent event, int op) {
		if (event.getType() == 102) {
			FamilyEvent e;
			for (Iterator<FamilyEvent> itr = this.events.iterator(); itr.hasNext();) {	
				e = itr.next();
				// Matching on the old op means that, for example, handling an op 0 event moves
				// every duplicate still at 0 to the new op, while copies already handled keep
				// their state.
				if(e.getType() == event.getType() 
				  && e.getFamilyID() == event.getFamilyID()
				     && e.getSuId() == event.getSuId()				  
				      && e.getOp() == event.getOp()) {
				    e.setOp(op);
				    this.database.update(e, "localID=" + e.getLocalID());
				    // The adapter holds this same list, so this call sets the op a second time and
				    // redraws the list.
				    this.adapter.setEventOpById(e.getLocalID(), op);
				}
			}
		} else if(event.getType() == 100) {
			FamilyEvent e;
			for (Iterator<FamilyEvent> itr = this.events.iterator(); itr.hasNext();) {	
				e = itr.next();
				if(e.getType() == event.getType() 
				  && e.getFamilyID() == event.getFamilyID()
				     && e.getRID() == event.getRID()				  
				      && e.getOp() == event.getOp()) {
				    e.setOp(op);
				    this.database.update(e, "localID=" + e.getLocalID());
				    this.adapter.setEventOpById(e.getLocalID(), op);
				}
			}
		}
	}
		
	private void queryEventState(FamilyEvent event) {		
		// Fetches all families; FamilyQueryCallback is given the event so it can act on the reply.
		this.familyServer.getFamilyAllAsync(new FamilyQueryCallback(this, event));	    
    }
	
	final void refreshFamilyInfo() {
		// Without a current family, no request is sent.
		if(UserSession.CurrentUser.getFamily() != null) {
	        this.familyServer.getFamilyByIdAsync(UserSession.CurrentUser.getFamily().getID(),
	        		new FamilyInfoCallback(this));
		}
	}
	
    /**
     * Views of one notification row, stored as the row's tag; NotifyItemClickListener reads their
     * texts when the row is tapped.
     */
    final class NotifyViewHolder {
		ImageView avatarView;
		TextView typeView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		Button actionButton;
	}
	
    /**
     * Binds FamilyEvents to notification rows. It shows the send time relative to today, the
     * sender's portrait, three formatted text fields, and an action button whose look depends on
     * the event's op code.
     */
    class NotifyAdapter extends BaseAdapter {

    	private AppContext context;
    	private List<FamilyEvent> events;
        /**
         * Reused for every row's send time instead of allocating a new Date each time.
         */
        private Date scratchDate = new Date();
	    private ImageLoader imageLoader;
	    /**
	     * Computed once in the constructor; each row's date is compared with these fixed strings.
	     */
	    String  todayText;
	    String  yesterdayText;
	    String[]  timeParts = new String[2];
	    String[]  dateFields = new String[3];
	    String dateText;
	    String yearText = getResources().getString(R.string.year);
	    String monthText = getResources().getString(R.string.month);
	    String dayText = getResources().getString(R.string.day);
		
		public NotifyAdapter(AppContext c, List<FamilyEvent> events) {
			this.context = c;
			// The list passed in must be an ArrayList, or this cast throws.
			this.events = (ArrayList<FamilyEvent>) events;	
			initDateTexts();
			initImageLoader();
		}
		
		private void initDateTexts() {
			Calendar calendar = Calendar.getInstance();
			// Adding zero days leaves today's date as it is. The pattern ends in a space, which
			// replaceAll then removes, leaving "yyyy-MM-dd". The second add steps back one day for
			// yesterday.
			calendar.add(Calendar.DATE, 0);
			
			todayText = DateFormatUtil.formatDate(calendar.getTime(), "yyyy-MM-dd ");
			todayText = todayText.replaceAll(" ", "");
			calendar.add(Calendar.DATE,  -1);
			yesterdayText = DateFormatUtil.formatDate(calendar.getTime(), "yyyy-MM-dd ");
			yesterdayText = yesterdayText.replaceAll(" ", "");
		}
		
		private void initImageLoader() {
		    imageLoader = new ImageLoader(context);  
		    ImageOptions options = new ImageOptions();
		    options.setUseDefaultImage(true);
		    // If the default avatar drawable decodes, its width and height become the target size
		    // for loaded images.
		    options.setDefaultImage(context, R.drawable.main_face_male);
		    if(options.getDefaultBitmap() != null) {
			    int width = options.getDefaultBitmap().getWidth();
			    int height = options.getDefaultBitmap().getHeight();
			    ImageSize img = new ImageSize(context, width, height);
			    imageLoader.setImageSize(img);
		    }
		    imageLoader.setOptions(options);
		    // Loaded images are cached in the app's image cache directory.
		    imageLoader.setCacheDir(context.getApp().getImageCacheDir());		    
	    }
		
		MainNotifyView owner() {
			return MainNotifyView.this;
		}

		public void setEvents(List<FamilyEvent> events) {
			this.events = events;
			// Always called with the view's own list; the redraw is what makes changes visible.
			adapter.notifyDataSetChanged();	
		}
		
		/**
		 * Only the first event with this localID is changed and redrawn; if nothing matches,
		 * nothing happens and the list is not redrawn.
		 */
		public void setEventOpById(long id, int newOp) {
			FamilyEvent e;
			for (Iterator<FamilyEvent> itr = events.iterator(); itr.hasNext();) {
				e = itr.next();
				if(e.getLocalID()== id) {
					e.setOp(newOp);
					adapter.notifyDataSetChanged();	
					return;
				}
			}
		}
		
		@Override
		public int getCount() {
			return events.size();
		}

		public FamilyEvent getEvent(int index) {
			return events.get(index);
		}

		@Override
		public Object getItem(int position) {
			return getEvent(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so click handling finds events by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NotifyViewHolder holder = null;
			
			FamilyEvent event = events.get(position);
			// Builds a holder for each new row view; a recycled row reuses the holder kept in its
			// tag.
			if (convertView == null) {
				holder = new NotifyViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_notification, null);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.portrait);
				holder.typeView = (TextView) convertView.findViewById(R.id.msg_type);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.contentView = (TextView) convertView.findViewById(R.id.msg_content);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.actionButton = (Button) convertView.findViewById(R.id.btn_notification_item);
				convertView.setTag(holder);
			} else {
				holder = (NotifyViewHolder) convertView.getTag();
			}
			
			this.scratchDate.setTime(event.getSendTime());
			// "yyyy-MM-dd HH:mm" split on the space gives the date and the time. Today's events
			// show only the time, yesterday's show the yesterday text, and older ones show the
			// date.
			timeParts = DateFormatUtil.formatDate(scratchDate, "yyyy-MM-dd HH:mm").split(" ");
			dateText = timeParts[0];
			if(todayText.equals(dateText)) {
				holder.timeView.setText(timeParts[1]);
			} else if(yesterdayText.equals(dateText)){
				holder.timeView.setText(R.string.yesterday);
			} else {
				holder.timeView.setText(dateText);
			}
			try {	
			    String rUrl = MainNotifyView.this.eventFormatter.getPortraitUrl(event);
			    // A portrait URL of at least 10 characters is used first, then the HTTP portrait
			    // URL, then the default drawable. An exception is printed and leaves the image
			    // view as it was.
			    if(rUrl != null && rUrl.length() >= 10) {
			    	this.imageLoader.displayImage(rUrl, holder.avatarView);
			    } else {
			        String url = MainNotifyView.this.eventFormatter.getHttpPortraitUrl(event);
			        if(url != null) {
					    this.imageLoader.displayImage(url, holder.avatarView);
			        } else {
			        	holder.avatarView.setImageResource(R.drawable.main_face_male);
			        }
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Types 100 and 102 show the button according to op. Op 0 is an active agree button,
			// and ops 1, 2 and 3 are disabled gray labels. Any other op leaves the button as this
			// row view last had it.
			if (event.getType() == 100
					|| event.getType() == 102) {
				if (event.getOp() == 0) {
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setClickable(true);
					holder.actionButton.setText(R.string.agree);
					holder.actionButton.setBackgroundResource(R.drawable.small_btn_selector);
					holder.actionButton.setTextColor(getResources().getColor(R.color.title_back));
					// A new listener is set on every bind, so a recycled button always acts on
					// this row's event.
					holder.actionButton.setOnClickListener(new AgreeClickListener(this, event));
				} else if (event.getOp() == 1) {
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setClickable(false);
					holder.actionButton.setText(R.string.has_agree);
					holder.actionButton.setBackgroundResource(R.drawable.small_white_btn_null);
					holder.actionButton.setTextColor(grayColor);
				} else if (event.getOp() == 2) {
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setClickable(false);
					holder.actionButton.setText(R.string.has_denied);
					holder.actionButton.setBackgroundResource(R.drawable.small_white_btn_null);
					holder.actionButton.setTextColor(grayColor);
				} else if (event.getOp() == 3) {
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setClickable(false);
					holder.actionButton.setText(R.string.out_of_date);
					holder.actionButton.setBackgroundResource(R.drawable.small_white_btn_null);
					holder.actionButton.setTextColor(grayColor);
				}
			} else {
				holder.actionButton.setVisibility(View.GONE);
			}

			holder.typeView.setText(MainNotifyView.this.eventFormatter.getTypeText(event));
			holder.nameView.setText(MainNotifyView.this.eventFormatter.getNameText(event));
			holder.contentView.setText(MainNotifyView.this.eventFormatter.getContentText(event));			
			return convertView;
		}
	}
}

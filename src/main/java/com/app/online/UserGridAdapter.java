/*
 * Fills a paged grid with the presenter's latest users, each cell showing an avatar or video
 * cover, the name, age and country, and a heart button for greeting. Each heart's tag is a
 * GreetHolder holding the star view, the user and a fresh animation set. Tapping the heart sends
 * the greet through the presenter, plays the star animation and locks the heart. Tapping elsewhere
 * in a cell opens that user's details unless it is the signed-in user. Refresh and refresh-done
 * hooks from PagedGridAdapter go to the presenter's refresh and loadMore.
 */
package com.app.online;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.model.AppManager;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.model.state.ProfileInfo;
import com.app.ui.PagedGridAdapter;
import com.guide.GuideComponent;
import com.guide.guideview.GuideBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class UserGridAdapter extends PagedGridAdapter<UserSimpleB> implements View.OnClickListener{
	private Context context;
	private OnlinePresenter presenter;
	private LayoutInflater inflater = null;
	private int position = -1;
	private boolean animate = true;
    private ScaleAnimation scaleAnimation ;//缩放动画
    private AlphaAnimation alphaAnimation ;//渐变动画
    private TranslateAnimation translateAnimation ;//移动动画
    private ImagePresenter imagePresenter;

    // Shows the guide overlay on the image view passed as the message object
    private Handler guideHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled, and the guide is built in a posted runnable, so it runs
            // after any work already queued on the handler's thread.
            if (msg.what == 0){
                final ImageView img = (ImageView) msg.obj;
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        new GuideBuilder(AppManager.getInstance().getActivity(),img,new GuideComponent(R.layout.layout_yf_guide));
                    }
                });
            }
        }
    };
    
    /**
     * The scroll listener pauses ImageLoader while the grid scrolls or flings (the two true
     * flags), so images load once scrolling stops.
     */
    public UserGridAdapter(Context context,GridView grid,OnlinePresenter presenter,int position){
        super(grid);
        this.context = context;
        this.presenter = presenter;
        this.position = position;
    	imagePresenter = new ImagePresenter(R.drawable.avatar_default);
        this.inflater = LayoutInflater.from(context);
        grid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }
    
    /**
     * Needs the presenter to hold a users page, since getUsersData is not null-checked. A
     * non-empty list is passed to loadItems with a count of three times its size and 0; an empty
     * list clears the grid.
     */
    public void loadUsers(){
        if(presenter.getUsersData().getUsers().size()>0){
        	this.loadItems(presenter.getUsersData().getUsers(),presenter.getUsersData().getUsers().size() * 3, 0);
        }else{
            this.clear();
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * Returns the position itself, not a user; cells read their user through getItemAt.
     */
    @Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
    	final UserSimpleB user = getItemAt(i);
        final ViewHolder holder;
        // A new cell is inflated and its views looked up once, while a recycled cell reuses the
        // holder kept in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_dating_online, viewgroup, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.img_yuanfen_avatar_1);
            holder.heart = (ImageView) view.findViewById(R.id.img_yuanfen_heart_1);
            holder.star = (ImageView) view.findViewById(R.id.img_star_anim_1);
            holder.nickname = (TextView) view.findViewById(R.id.txt_nickname_1);
            holder.info = (TextView) view.findViewById(R.id.txt_info_1);

            holder.videoLayer = (FrameLayout) view.findViewById(R.id.layout_play_video);
            holder.videoView = (ImageView) view.findViewById(R.id.iv_video_display);

            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        
        // Reset before binding, because a recycled cell may still show the star or the previous
        // user's image while the new image loads.
        holder.star.setVisibility(View.GONE);
        holder.avatar.setImageResource(R.drawable.avatar_default);
        holder.videoView.setImageResource(R.drawable.avatar_default);

        // Names longer than 20 characters get an end ellipsis, and shorter names keep whatever
        // ellipsize the recycled cell last had.
        if(user.getNickname().length() > 20){
            holder.nickname.setEllipsize(TextUtils.TruncateAt.END);
            holder.nickname.setText(user.getNickname());
        }else{
            holder.nickname.setText(user.getNickname());
        }
        holder.nickname.setTextColor(user.IsVip() ? context.getResources().getColor(R.color.color_half_round) : context.getResources().getColor(R.color.color_item_name));

        // A video cell needs both the cover and video urls. Then the avatar is hidden but keeps
        // its space (INVISIBLE) and the cover is loaded; otherwise the avatar is loaded.
        if (!TextUtils.isEmpty(user.video_image_url) && !TextUtils.isEmpty(user.video_url)){
            holder.videoLayer.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.INVISIBLE);
            imagePresenter.displayImageWithCacheable(user.video_image_url, holder.videoView);
        }else{
            holder.videoLayer.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            imagePresenter.displayImageWithCacheable(user.getAvatar_url(), holder.avatar);
        }

        // Example: age 25 and country "FR" give "25 • FR".
        holder.info.setText(user.getAge()+" \u2022 "+user.getCountry());

        if(user.isHas_ring()){
            holder.heart.setImageResource(R.drawable.iv_greet_true);
        }else{
            holder.heart.setImageResource(R.drawable.iv_greet_false);
        }

        // A new set is built on every bind. The star fades from opaque to clear, grows to three
        // times its size and moves 50 px left and 300 px up over 2500 ms, slowing as it goes.
        AnimationSet set = new AnimationSet(true);

	    translateAnimation = new TranslateAnimation(0, -50, 0, -300);
	    alphaAnimation = new AlphaAnimation(1,0);
	    scaleAnimation = new ScaleAnimation(1, 3, 1, 3);
	    set.addAnimation(alphaAnimation);
	    set.addAnimation(scaleAnimation);

	    set.addAnimation(translateAnimation);
	    set.setInterpolator(new DecelerateInterpolator());
	    set.setDuration(2500);

        // onClick and the presenter's greet rollback both read this tag, and it is replaced on
        // every bind so it always points at the cell's current user.
        holder.heart.setTag(new GreetHolder(holder.star,user,set));
        setGreetState(holder.heart,user,user.isHas_ring());
        // Tapping the cell body opens the user's details, while the heart gets its own listener in
        // setGreetState.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                greetUser(String.valueOf(user.getId()));
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
            // Only the heart id is handled, and its tag is taken to be a GreetHolder.
            if (view.getId() == R.id.img_yuanfen_heart_1) {
                GreetHolder greetHolder = ((GreetHolder) tag);
                UserSimpleB user = greetHolder.user;
                ImageView heart = (ImageView) view;
                // The heart is locked before any reply arrives; if the greet fails, the presenter
                // rolls it back through viewMap.
                presenter.sendGreet(String.valueOf(user.getId()),heart);
                greetHolder.starView.setVisibility(View.VISIBLE);
                greetHolder.starView.startAnimation(greetHolder.animation);
                setGreetState(heart,user,true);
            }
    }

    private void greetUser(String id){
        // The signed-in user's own profile is never opened, and the target id travels in the
        // profile's bio field.
        if(!id.equals(AppManager.getInstance().getUser().getUid())){
            ProfileInfo profileInfo = new ProfileInfo();
            profileInfo.setBio(id);
            presenter.getAppController().getNavigator().openDetails(profileInfo);
        }
    }

    /**
     * Keeps the user's has_ring, the heart icon and the enabled state in step; a greeted heart is
     * disabled so it cannot be tapped twice.
     */
    private void  setGreetState(ImageView img,UserSimpleB user,boolean has_ring){
        if(has_ring){
            img.setImageResource(R.drawable.iv_greet_true);
            user.setHas_ring(true);
            img.setEnabled(false);
        }else{
            img.setImageResource(R.drawable.iv_greet_false);
            user.setHas_ring(false);
            img.setEnabled(true);
        }
        img.setOnClickListener(this);

    }



    /**
     * When the star animation ends, the star is hidden again, so each tap plays it once.
     */
    class GreetHolder{
        ImageView starView;
        UserSimpleB user;
        AnimationSet animation;
        public GreetHolder(ImageView starView,UserSimpleB user,AnimationSet set){
            this.starView = starView;
            this.user = user;
            this.animation = set;
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    GreetHolder.this.starView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public class ViewHolder{
        ImageView avatar;
        ImageView heart;
        ImageView star;
        private TextView nickname = null;
        private TextView info = null;

        private FrameLayout videoLayer;
        private ImageView videoView;
    }

    @Override
    protected void onRefresh() {
        presenter.refresh();
    }

    /**
     * Once a refresh finishes, the presenter is asked for the next page, which posts the no-data
     * message after the last page.
     */
    @Override
    protected void onRefreshDone() {
        presenter.loadMore();
    }
}

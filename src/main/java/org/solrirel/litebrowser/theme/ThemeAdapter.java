/*
 * Feeds a RecyclerView grid of theme choices laid out on fourteen fixed positions: two section
 * titles at 0 and 7 and twelve theme cards. initData, run from the constructor, builds the
 * position list and writes the marked position into the shared static IntConstants.POSITIVE_ONE.
 * getItemViewType maps each position to a layout, onCreateViewHolder inflates it, and
 * onBindViewHolder either labels a title or hands a card to applyThemeForPosition, which picks the
 * resource and lets applyTheme paint the card and place the chosen mark. Clicks go to the two
 * registered listeners, and the static selectedHolder and randomHolder keep the latest selected
 * card and random card for other code.
 */
package org.solrirel.litebrowser.theme;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.SafetyApplication;

import unnamed.AppSettings;
import unnamed.IntConstants;
import unnamed.ThemeManager;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These codes double as positions and offsets in position arithmetic, e.g. FULLSCREEN_NORMAL +
     * HALFSCREEN = 7 is the second title and HALFSCREEN + 9 = 14 is the item count, so changing a
     * value also moves the layout.
     */
    private static final int VIEWTYPE_TITLE = 0;
    private static final int VIEWTYPE_FULLSCREEN_TOP = 1;
    private static final int VIEWTYPE_FULLSCREEN_NORMAL = 2;
    private static final int VIEWTYPE_HALFSCREEN = 5;
    /**
     * Holds 0..13 after initData; only its size is read, as the item count while themes is empty.
     */
    private ArrayList<Integer> itemPositions;
    /**
     * Static, so it is shared by every adapter instance; it ends up pointing at the last holder
     * bound at the marked position or the last clicked card.
     */
    public static ThemeViewHolder selectedHolder;
    /**
     * Set to whichever holder was last bound at position 1, the random-theme card.
     */
    public static ThemeViewHolder randomHolder;
    private ThemeItemClickListener itemClickListener;
    private RandomThemeListener randomClickListener;
    /**
     * Only ever set to an empty list by clearThemes, so the count and view types always come from
     * the fixed position scheme.
     */
    private ArrayList<ThemeItem> themes;
    /**
     * Used for resources and AppSettings reads; some settings reads use the application context
     * instead.
     */
    private Context context;
    public ThemeAdapter(Context context){
        this.context = context;
        // Without this, itemPositions stays null and getItemCount reports 0.
        initData();
    }

    public void clearThemes() {
        // Always leaves themes as a new, empty list.
        themes = new ArrayList<>();
        themes.clear();
    }

    public void resetThemes(){
        clearThemes();
    }

    public void initData() {
        // Rebuilds only while no themes are held, which is every call here; a rebuild replaces
        // itemPositions and resets the marked position.
        if (themes==null || 0==themes.size()) {
            if (itemPositions!=null) {
                itemPositions.clear();
            }
            itemPositions = new ArrayList<>();
            resetThemes();
            // HALFSCREEN + 9 = 14 entries, positions 0 through 13.
            for (int i = 0; i < (VIEWTYPE_HALFSCREEN + 9); i++) {
                itemPositions.add(i);
            }
            // With random themes on, the random card at position 1 is marked as chosen; otherwise
            // the stored theme position is, e.g. a saved 9 marks the second solid-color card.
            boolean isThemeRandomOn = AppSettings.getInstance(SafetyApplication.getAppContext()).isThemeRandomOn();
            if (isThemeRandomOn) {
                // POSITIVE_ONE is a shared static that applyTheme compares against each bound
                // position.
                IntConstants.POSITIVE_ONE = ThemeAdapter.VIEWTYPE_FULLSCREEN_TOP;
            }else{
                IntConstants.POSITIVE_ONE = AppSettings.getInstance(context).getThemePosition();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // positions 0 and 7 are section titles; 1 is the random theme, 2-6 gradients, 8-13 solid colors
        int ret = VIEWTYPE_TITLE;
        // Positions 0 and 7 (FULLSCREEN_NORMAL + HALFSCREEN) fall to the title branch; e.g.
        // position 4 lies in 2..6 and yields FULLSCREEN_NORMAL.
        if ((themes==null || 0==themes.size()) && VIEWTYPE_TITLE!=position && (VIEWTYPE_FULLSCREEN_NORMAL+VIEWTYPE_HALFSCREEN)!=position) {
            if (position>=VIEWTYPE_FULLSCREEN_TOP && position<=VIEWTYPE_FULLSCREEN_TOP) {
                ret =  VIEWTYPE_FULLSCREEN_TOP;
            }else if (position>=VIEWTYPE_FULLSCREEN_NORMAL && position<=6){
                ret = VIEWTYPE_FULLSCREEN_NORMAL;
            }else if (position>=8 && position<=13){
                ret = VIEWTYPE_HALFSCREEN;
            }else{
                // A position outside 0..13 is logged and stays VIEWTYPE_TITLE, so it would be laid
                // out as a title.
                Log.d("ThemeRecyclerView","getItemViewType: position Error!!!");
            }
        }else {
            ret = VIEWTYPE_TITLE;
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        // Since themes stays empty, this returns itemPositions.size(), which is 14 after initData,
        // or 0 while it is null.
        if (themes!=null && 0!=themes.size()) {
            return themes.size();
        }else{
            return null==itemPositions?0:itemPositions.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unrecognized view type leaves holder null.
        RecyclerView.ViewHolder holder = null;
        if (VIEWTYPE_TITLE == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_title_view, parent, false);
            holder = new TitleViewHolder(view);
            // Title text color is applied here at creation and again when position 0 or 7 is
            // bound.
            ThemeManager.getInstance().applyViewTheme(((TitleViewHolder) holder).getTitleView(), ThemeManager.ThemeKeys.themeTextColor);
            ThemeManager.getInstance().applyViewTheme(((TitleViewHolder) holder).getSubtitleView(), ThemeManager.ThemeKeys.themeTextColor);
        }else if (VIEWTYPE_FULLSCREEN_TOP == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_fullscreen_random_themes_view, parent, false);
            // Each ThemeViewHolder records its view type in its ThemeItemState.
            holder = new ThemeViewHolder(view, viewType);
        }else if (VIEWTYPE_FULLSCREEN_NORMAL == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_fullscreen_themes_view, parent, false);
            holder = new ThemeViewHolder(view, viewType);
        }else if (VIEWTYPE_HALFSCREEN == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_halfscreen_themes_view, parent, false);
            holder = new ThemeViewHolder(view, viewType);
        }
        return holder;
    }

    public void setItemClickListener(ThemeItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setRandomClickListener(RandomThemeListener listener){
        randomClickListener = listener;
    }

    /**
     * Binds by position alone; holder and position are final so the click handlers can capture
     * them, and each handler keeps the position from the time of binding.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TitleViewHolder) {
            // Position 0 gets the deep-color heading and position 7 the light-color heading; any
            // other title position keeps the inflated text.
            if (VIEWTYPE_TITLE==position) {
                ((TitleViewHolder) holder).titleView.setText(R.string.theme_item_title_deep_color);
                ThemeManager.getInstance().applyViewTheme(((TitleViewHolder) holder).titleView, ThemeManager.ThemeKeys.themeTextColor);
            }else if((VIEWTYPE_FULLSCREEN_NORMAL+VIEWTYPE_HALFSCREEN)==position){
                ((TitleViewHolder) holder).titleView.setText(R.string.theme_item_title_light_color);
                ThemeManager.getInstance().applyViewTheme(((TitleViewHolder) holder).titleView, ThemeManager.ThemeKeys.themeTextColor);
            }
        }else if(holder instanceof ThemeViewHolder){
            ((ThemeViewHolder) holder).getThemeInfo().setState(position);
            // The state is given the bound position before painting, so it follows the holder
            // through recycling.
            applyThemeForPosition((ThemeViewHolder) holder, position);
            
            // Only the random card at position 1 gets the interval label and its click handler.
            if (VIEWTYPE_FULLSCREEN_TOP==position) {
                randomHolder = (ThemeViewHolder) holder;
                // The label setup is skipped when the layout has no random label or no random
                // listener has been registered.
                if (((ThemeViewHolder)holder).getRandomLabel()!=null && null!=randomClickListener) {
                    int time = AppSettings.getInstance(context).getThemeRandomTime();
                    // The stored interval is matched against 10, 30 and 60; any other value shows
                    // the one-day text.
                    if (10==time) {
                        ((ThemeViewHolder)holder).getRandomLabel().setText(R.string.theme_random_time_10mins);
                    } else if (30==time){
                        ((ThemeViewHolder)holder).getRandomLabel().setText(R.string.theme_random_time_30mins);
                    } else if (60==time) {
                        ((ThemeViewHolder)holder).getRandomLabel().setText(R.string.theme_random_time_01hour);
                    }else{
                        ((ThemeViewHolder)holder).getRandomLabel().setText(R.string.theme_random_time_01day);
                    }
                    boolean isThemeRandomOn = AppSettings.getInstance(SafetyApplication.getAppContext()).isThemeRandomOn();
                    int themePosition = AppSettings.getInstance(context).getThemePosition();
                    // The label is greyed only when random mode is off and the saved position is
                    // not the random card; otherwise it shows white text on the focused
                    // background.
                    if (!isThemeRandomOn && VIEWTYPE_FULLSCREEN_TOP!=themePosition) {
                        ((ThemeViewHolder)holder).getRandomLabel().setBackgroundDrawable(SafetyApplication.getAppContext().getResources().getDrawable(R.drawable.theme_random_view_nofocus));
                        ((ThemeViewHolder)holder).getRandomLabel().setTextColor(SafetyApplication.getAppContext().getResources().getColor(R.color.suggestion_item_arrow_grey));
                    }else{
                        ((ThemeViewHolder)holder).getRandomLabel().setBackgroundDrawable(SafetyApplication.getAppContext().getResources().getDrawable(R.drawable.theme_random_view));
                        ((ThemeViewHolder)holder).getRandomLabel().setTextColor(SafetyApplication.getAppContext().getResources().getColor(R.color.white));
                    }
                    ((ThemeViewHolder)holder).getRandomLabel().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            randomClickListener.onRandomThemeClick((ThemeViewHolder)holder);
                        }
                    });
                }
            }

            // During onItemClick, selectedHolder still holds its earlier value, because it is
            // reassigned only after the listener returns.
            if (null!=itemClickListener) {
                ((ThemeViewHolder)holder).themeCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position, (ThemeViewHolder) holder);
                        selectedHolder = (ThemeViewHolder) holder;
                    }
                });
            }
        }
    }

    /**
     * Paints one card and records its background and text color resources in the holder's
     * ThemeItemState before setting the chosen mark.
     */
    public void applyTheme(ThemeViewHolder dstHolder,int type, int bgRes, int textColorRes, int position) {
        CardView themeView = dstHolder.themeCard;
        ImageView chosenMark = dstHolder.chosenMark;
        dstHolder.getThemeInfo().setBackgroundRes(bgRes);
        dstHolder.getThemeInfo().setTextColor(textColorRes);
        // positions up to 6 use drawable backgrounds, later ones plain colors
        if (position<=6) {
            // Decoding the drawable can run out of memory; one retry follows a System.gc request,
            // and if that also fails the card keeps its previous background.
            try {
                themeView.setBackgroundDrawable(context.getResources().getDrawable(bgRes));
            }catch (OutOfMemoryError e){
                Log.d("ThemeRecyclerView","setThemesInfo: OutOfMemoryError!!! System.gc");
                try {
                    System.gc();
                    themeView.setBackgroundDrawable(context.getResources().getDrawable(bgRes));
                }catch (OutOfMemoryError e2){
                }
            }
        }else{
            // For positions past 6, bgRes must be a color resource, which is what
            // applyThemeForPosition passes for 8..13.
            themeView.setBackgroundColor(context.getResources().getColor(bgRes));
        }
        // Only the card at the marked position shows the mark; a recycled card loses it.
        // selectedHolder follows whichever holder is bound at the marked position.
        if (IntConstants.POSITIVE_ONE==position) {
            chosenMark.setVisibility(View.VISIBLE);
            // The state's icon flag mirrors the mark: IntConstants.STEP_ONE on the marked card,
            // IntConstants.ZERO elsewhere.
            dstHolder.getThemeInfo().setIconRes(IntConstants.STEP_ONE);
            selectedHolder = dstHolder;
        } else {
            chosenMark.setVisibility(View.INVISIBLE);
            dstHolder.getThemeInfo().setIconRes(IntConstants.ZERO);
        }
    }

    /**
     * Position 1 gets the picture background with the random text color, 2..6 get gradient
     * drawables, and 8..13 get solid colors with -1 as the text color; title positions and
     * out-of-range values hit default and paint nothing.
     */
    public void applyThemeForPosition(ThemeViewHolder holder, int position) {
        switch (position) {
            case VIEWTYPE_FULLSCREEN_TOP:
                applyTheme(holder, holder.getThemeInfo().getType(), R.drawable.home_page_main_picture_bg, R.color.theme_picture_vice_color_random, position);
                break;
            case VIEWTYPE_FULLSCREEN_NORMAL:
                applyTheme(holder, holder.getThemeInfo().getType(), R.drawable.theme_gradient_2, -1, position);
                break;
            case VIEWTYPE_FULLSCREEN_NORMAL + 1:
                applyTheme(holder, holder.getThemeInfo().getType(), R.drawable.theme_gradient_3, -1, position);
                break;
            case VIEWTYPE_FULLSCREEN_NORMAL + 2:
                applyTheme(holder, holder.getThemeInfo().getType(), R.drawable.theme_gradient_4, -1, position);
                break;
            case VIEWTYPE_FULLSCREEN_NORMAL + 3:
                applyTheme(holder, holder.getThemeInfo().getType(), R.drawable.theme_gradient_5, -1, position);
                break;
            case VIEWTYPE_FULLSCREEN_NORMAL + 4:
                applyTheme(holder, holder.getThemeInfo().getType(), R.drawable.theme_gradient_6, -1, position);
                break;
            // 2 + 5 + 1 = 8, the first solid-color card, just after the title at 7.
            case (VIEWTYPE_FULLSCREEN_NORMAL + VIEWTYPE_HALFSCREEN + 1):
                applyTheme(holder, holder.getThemeInfo().getType(), R.color.theme_deep_solid_color_1, -1, position);
                break;
            case (VIEWTYPE_FULLSCREEN_NORMAL + VIEWTYPE_HALFSCREEN + 2):
                applyTheme(holder, holder.getThemeInfo().getType(), R.color.theme_deep_solid_color_2, -1, position);
                break;
            case (VIEWTYPE_FULLSCREEN_NORMAL + VIEWTYPE_HALFSCREEN + 3):
                applyTheme(holder, holder.getThemeInfo().getType(), R.color.theme_deep_solid_color_3, -1, position);
                break;
            case (VIEWTYPE_FULLSCREEN_NORMAL + VIEWTYPE_HALFSCREEN + 4):
                applyTheme(holder, holder.getThemeInfo().getType(), R.color.theme_deep_solid_color_4, -1, position);
                break;
            case (VIEWTYPE_FULLSCREEN_NORMAL + VIEWTYPE_HALFSCREEN + 5):
                applyTheme(holder, holder.getThemeInfo().getType(), R.color.theme_deep_solid_color_5, -1, position);
                break;
            case (VIEWTYPE_FULLSCREEN_NORMAL + VIEWTYPE_HALFSCREEN + 6):
                applyTheme(holder, holder.getThemeInfo().getType(), R.color.theme_deep_solid_color_6, -1, position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Span sizes are set only for a GridLayoutManager; any other layout manager is left
        // unchanged.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
            // titles span the whole row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every non-title item takes one span, e.g. with a span count of 3, position 7
                    // fills all 3 while position 8 takes 1.
                    return getItemViewType(position) == VIEWTYPE_TITLE ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Holds a section heading's title and subtitle views; binding sets only the title text.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;

        public TitleViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView)itemView.findViewById(R.id.id_theme_item_title);
            subtitleView = (TextView)itemView.findViewById(R.id.id_theme_item_subtitle);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }
    }

    /**
     * Receives card clicks with the bound position and holder.
     */
    public interface ThemeItemClickListener {
        public void onItemClick(int position, ThemeViewHolder holder);
    }
    /**
     * Receives clicks on the random card's interval label; the handler is attached only if a
     * listener is set when position 1 is bound.
     */
    public interface RandomThemeListener {
        public void onRandomThemeClick(ThemeViewHolder holder);
    }
}

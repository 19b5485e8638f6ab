/*
 * Builds an explicit Intent for each screen, fills in the extras that screen expects and hands it
 * to the private start helper. Most data travels as Intent extras, keyed either by the target's
 * constants or by literal strings. A few screens instead get objects through their public static
 * fields, which the helpers assign before starting the activity so the values are in place when it
 * is created. Overloads reuse or mirror one another, adding one or two extras to the same target.
 */
package com.allevo.qiyu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.allevo.qiyu.ui.activity.AllLmActivity;
import com.allevo.qiyu.ui.activity.ArticleDetailActivity;
import com.allevo.qiyu.ui.activity.AuthorArticleListActivity;
import com.allevo.qiyu.ui.activity.CommentListActivity;
import com.allevo.qiyu.ui.activity.CsVideoDetailsActivity;
import com.allevo.qiyu.ui.activity.FanMoviePersonLetterGoodFriendActivity;
import com.allevo.qiyu.ui.activity.FilmRecommendImgActivity;
import com.allevo.qiyu.ui.activity.FilmRecommendSearchLocationActivity;
import com.allevo.qiyu.ui.activity.FilmSearchNewActivity;
import com.allevo.qiyu.ui.activity.FindFailDetailActivity;
import com.allevo.qiyu.ui.activity.FullScreenCommentListActivity;
import com.allevo.qiyu.ui.activity.HistoryAllListActivity;
import com.allevo.qiyu.ui.activity.LvSourceActivity;
import com.allevo.qiyu.ui.activity.MineHomeActivity;
import com.allevo.qiyu.ui.activity.MovieArticleActivity;
import com.allevo.qiyu.ui.activity.MovieCommentDetailActivity;
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.activity.MovieHaveseeActivity;
import com.allevo.qiyu.ui.activity.MovieHaveseeListActivity;
import com.allevo.qiyu.ui.activity.MovieHotListDetailsActivity;
import com.allevo.qiyu.ui.activity.MovieListImportActivity;
import com.allevo.qiyu.ui.activity.MovieListImportStartActivity;
import com.allevo.qiyu.ui.activity.MoviePerformerActivity;
import com.allevo.qiyu.ui.activity.MoviePermanentListActivity;
import com.allevo.qiyu.ui.activity.MovieStillsActivity;
import com.allevo.qiyu.ui.activity.MovieWantseeActivity;
import com.allevo.qiyu.ui.activity.MovieWantseeShareActivity;
import com.allevo.qiyu.ui.activity.MovielTrailerActivity;
import com.allevo.qiyu.ui.activity.MusicActivity;
import com.allevo.qiyu.ui.activity.MyLvActivity;
import com.allevo.qiyu.ui.activity.PersonDetailActivity;
import com.allevo.qiyu.ui.activity.PhotoPreviewActivity;
import com.allevo.qiyu.ui.activity.RecommendSubscrZLActivity;
import com.allevo.qiyu.ui.activity.SignActivity;
import com.allevo.qiyu.ui.activity.SignHostoryListActivity;
import com.allevo.qiyu.ui.activity.SignShareActivity;
import com.allevo.qiyu.ui.activity.SourceMainActivity;
import com.allevo.qiyu.ui.activity.SpecialAuthorDetailActivity;
import com.allevo.qiyu.ui.activity.SubjectAllActivity;
import com.allevo.qiyu.ui.activity.SubjectDetailActivity;
import com.allevo.qiyu.ui.activity.TagListActivity;
import com.allevo.qiyu.ui.activity.TopicDetailActivity;
import com.allevo.qiyu.ui.activity.TopicUpdateListActivity;
import com.allevo.qiyu.ui.activity.UpdatePasswordActivity;
import com.allevo.qiyu.ui.activity.MineHistoryActivity;
import com.allevo.qiyu.ui.h5.H5Activity;
import com.allevo.qiyu.ui.model.entity.Cmsdaymarklist;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.ui.model.entity.SourceContentlist;
import com.allevo.qiyu.ui.model.entity.SubscribeContent;
import com.allevo.qiyu.ui.model.entity.base.BaseDirectors;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.ui.model.entity.moviefind.TrailersBloopersBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's screens. Every helper builds the Intent with the extras its target activity
 * reads in onCreate.
 */
public class SwitchPageUtils {

    /**
     * Every helper ends here, so launch flags for all screens are decided in one place; the intent
     * is changed in place before it is started.
     */
    private static void start(Context context, Intent intent) {
        // A non-Activity context needs a new task to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // No result is requested, so none of these screens can return data to the caller through
        // onActivityResult.
        context.startActivity(intent);
    }

    // ---------------- articles, sources, topics ----------------

    public static void jumpArticleDetailActivity(Context context, String id) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(ArticleDetailActivity.ID, id);
        start(context, intent);
    }

    /**
     * Opens the article a playing track came from. ArticleDetailActivity reads only the id; the
     * title is not passed on.
     */
    public static void openArticleDetailActivity(Context context, String id, String title) {
        // Delegates, so both article entry points produce an identical Intent.
        jumpArticleDetailActivity(context, id);
    }

    public static void jumpSourceDetailActivity(Context context, String sourceId) {
        // Passes a null module, which leaves KEY_SOURCE_MODULE out of the Intent altogether.
        jumpSourceDetailActivity(context, sourceId, null);
    }

    /**
     * module "5" opens a column (栏目) instead of an author's source page.
     */
    public static void jumpSourceDetailActivity(Context context, String sourceId, String module) {
        Intent intent = new Intent(context, SourceMainActivity.class);
        intent.putExtra(SourceMainActivity.KEY_SOURCE_ID, sourceId);
        // Added only when given, so the receiver sees the extra as absent rather than null; e.g.
        // module "5" yields an Intent carrying both extras.
        if (module != null) {
            intent.putExtra(SourceMainActivity.KEY_SOURCE_MODULE, module);
        }
        start(context, intent);
    }

    public static void jumpSpecialAuthorDetailActivity(Context context, String id) {
        Intent intent = new Intent(context, SpecialAuthorDetailActivity.class);
        intent.putExtra(SpecialAuthorDetailActivity.KEY_SPECIAL_AUTHOR_ID, id);
        start(context, intent);
    }

    public static void jumpAuthorArticleListActivity(Context context, String authorId, String authorName) {
        Intent intent = new Intent(context, AuthorArticleListActivity.class);
        intent.putExtra(AuthorArticleListActivity.KEY_AUTHOR_ID, authorId);
        intent.putExtra(AuthorArticleListActivity.KEY_AUTHOR_NAME, authorName);
        start(context, intent);
    }

    public static void jumpTopicDetailActivity(Context context, String topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        // Topic, subject, source and author screens take their keys from constants on the target
        // class, so renaming a key there changes both ends together.
        intent.putExtra(TopicDetailActivity.KEY_TOPIC_ID, topicId);
        start(context, intent);
    }

    public static void jumpSubjectDetailActivity(Context context, String subjectId, String subjectTitle) {
        Intent intent = new Intent(context, SubjectDetailActivity.class);
        intent.putExtra(SubjectDetailActivity.KEY_SUBJECT_ID, subjectId);
        intent.putExtra(SubjectDetailActivity.KEY_SUBJECT_TITLE, subjectTitle);
        start(context, intent);
    }

    public static void jumpSubjectAllActivity(Context context) {
        // A bare Intent with no extras; this screen and the list screens below take nothing from
        // the caller.
        start(context, new Intent(context, SubjectAllActivity.class));
    }

    public static void openTagListActivity(Context context, String tagId, String tagName) {
        Intent intent = new Intent(context, TagListActivity.class);
        // Literal keys "tagId" and "tagName" must match the strings TagListActivity reads; there
        // is no shared constant to keep them in step.
        intent.putExtra("tagId", tagId);
        intent.putExtra("tagName", tagName);
        start(context, intent);
    }

    public static void jumpAllLmActivity(Context context) {
        start(context, new Intent(context, AllLmActivity.class));
    }

    public static void jumpRecommendSubscrZLActivity(Context context) {
        start(context, new Intent(context, RecommendSubscrZLActivity.class));
    }

    public static void jumpTopicUpdateListActivity(Context context) {
        start(context, new Intent(context, TopicUpdateListActivity.class));
    }

    public static void jumpMyLvActivity(Context context) {
        start(context, new Intent(context, MyLvActivity.class));
    }

    public static void jumpLvSourceActivity(Context context) {
        start(context, new Intent(context, LvSourceActivity.class));
    }

    /**
     * createDay is in seconds, as HistoryAllListActivity expects.
     */
    public static void openHistoryAllListActivity(Context context, String containerId, long createDay) {
        Intent intent = new Intent(context, HistoryAllListActivity.class);
        intent.putExtra(HistoryAllListActivity.HISTORY_ALL_LIST_ID, containerId);
        // Put as a long, so the receiver must read it as a long extra; reading it as an int would
        // return only the default.
        intent.putExtra(HistoryAllListActivity.HISTORY_ALL_LIST_TIME, createDay);
        start(context, intent);
    }

    public static void openMineHistoryActivity(Context context) {
        start(context, new Intent(context, MineHistoryActivity.class));
    }

    // ---------------- comments ----------------

    public static void openCommentListActivity(Context context, int type, String id, String title) {
        Intent intent = new Intent(context, CommentListActivity.class);
        // type is an int extra while the others are strings; both overloads use the same keys, and
        // the shorter one simply lacks COMMENTCOUNT.
        intent.putExtra(CommentListActivity.TYPE, type);
        intent.putExtra(CommentListActivity.ID, id);
        intent.putExtra(CommentListActivity.TITLE, title);
        start(context, intent);
    }

    public static void openCommentListActivity(Context context, int type, String id, String title, String commentCount) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra(CommentListActivity.TYPE, type);
        intent.putExtra(CommentListActivity.ID, id);
        intent.putExtra(CommentListActivity.TITLE, title);
        // The count is passed as text, in whatever form the caller holds it.
        intent.putExtra(CommentListActivity.COMMENTCOUNT, commentCount);
        start(context, intent);
    }

    public static void openFullScreenCommentListActivity(Context context, String id) {
        Intent intent = new Intent(context, FullScreenCommentListActivity.class);
        intent.putExtra(FullScreenCommentListActivity.ID, id);
        start(context, intent);
    }

    public static void openMovieCommentDetailActivity(Context context, String id) {
        Intent intent = new Intent(context, MovieCommentDetailActivity.class);
        // A literal "id" key rather than a constant, so the receiver must read exactly "id".
        intent.putExtra("id", id);
        start(context, intent);
    }

    // ---------------- users ----------------

    /**
     * A user's profile page (MineHomeActivity, which shows the edit button on one's own profile).
     */
    public static void jumpUserHomeActivity(Context context, String userId) {
        Intent intent = new Intent(context, MineHomeActivity.class);
        // Only the user id is passed, under MINE_HOME_ID; whose profile opens depends on that id
        // alone.
        intent.putExtra(MineHomeActivity.MINE_HOME_ID, userId);
        start(context, intent);
    }

    /**
     * tab 0 opens the follow page, 1 the fans page.
     */
    public static void openFanMoviePersonLetterGoodFriendActivity(Context context, int tab) {
        Intent intent = new Intent(context, FanMoviePersonLetterGoodFriendActivity.class);
        // The tab goes under the literal key "pageindex"; values other than 0 and 1 pass through
        // unchecked.
        intent.putExtra("pageindex", tab);
        start(context, intent);
    }

    public static void jumpUpdatePasswordActivity(Context context) {
        start(context, new Intent(context, UpdatePasswordActivity.class));
    }

    public static void jumpSignActivity(Context context) {
        start(context, new Intent(context, SignActivity.class));
    }

    public static void jumpSignHostoryActivity(Context context) {
        start(context, new Intent(context, SignHostoryListActivity.class));
    }

    /**
     * SignShareActivity takes the card from its static field; type "0" is today's card, "1" one
     * from the history.
     */
    public static void jumpSignShareActivity(Context context, Cmsdaymarklist signInfo, String type) {
        // The card is not put in the Intent; it is assigned to the static field before the start,
        // and a later call replaces it.
        SignShareActivity.cmsdaymarklist = signInfo;
        Intent intent = new Intent(context, SignShareActivity.class);
        // type is a String ("0" or "1"), not an int.
        intent.putExtra("type", type);
        start(context, intent);
    }

    // ---------------- films ----------------

    public static void openMovieDetailsActivity(Context context, String id) {
        Intent intent = new Intent(context, MovieDetailsActivity.class);
        intent.putExtra(MovieDetailsActivity.ID, id);
        start(context, intent);
    }

    /**
     * isMovieList makes the details page tell the movie list to refresh when it closes.
     */
    public static void openMovieDetailsActivity(Context context, String id, boolean isMovieList) {
        Intent intent = new Intent(context, MovieDetailsActivity.class);
        intent.putExtra(MovieDetailsActivity.ID, id);
        // The one-argument overload omits this extra, so the receiver gets its default there; here
        // it is always put, false included.
        intent.putExtra("isMovieList", isMovieList);
        start(context, intent);
    }

    public static void openPersonDetailActivity(Context context, String id) {
        Intent intent = new Intent(context, PersonDetailActivity.class);
        intent.putExtra(PersonDetailActivity.ID, id);
        start(context, intent);
    }

    public static void jumpMovieWantseeActivity(Context context, String movieId,
                                                MoviedetailRecommendEntity entity, String id) {
        Intent intent = new Intent(context, MovieWantseeActivity.class);
        // Extras are matched by exact string, so these literal keys, "resoueId" included, must
        // stay as the receiving screens read them.
        intent.putExtra("resoueId", movieId);
        // This compiles only because the entity type is Serializable or Parcelable, as putExtra
        // requires.
        intent.putExtra("moviewantshare", entity);
        intent.putExtra("id", id);
        start(context, intent);
    }

    public static void jumpMovieHaveseeActivity(Context context, String movieId,
                                                MoviedetailRecommendEntity entity, String content, String id, int position) {
        Intent intent = new Intent(context, MovieHaveseeActivity.class);
        intent.putExtra("resoueId", movieId);
        intent.putExtra("moviehaveseeshare", entity);
        intent.putExtra("content", content);
        intent.putExtra("id", id);
        // The list position goes under the key "postion", spelled exactly so.
        intent.putExtra("postion", position);
        start(context, intent);
    }

    public static void jumpMovieHaveseeListActivity(Context context, MoviedetailRecommendEntity entity) {
        Intent intent = new Intent(context, MovieHaveseeListActivity.class);
        // Uses the same "moviehaveseeshare" key as jumpMovieHaveseeActivity.
        intent.putExtra("moviehaveseeshare", entity);
        start(context, intent);
    }

    public static void jumpMovieWantseeShareActivity(Context context, MoviedetailRecommendEntity entity,
                                                     String content, String type) {
        Intent intent = new Intent(context, MovieWantseeShareActivity.class);
        // Uses the same "moviewantshare" key as jumpMovieWantseeActivity; type here is a String.
        intent.putExtra("moviewantshare", entity);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        start(context, intent);
    }

    public static void jumpMovieStillsActivity(Context context, ArrayList<String> stills) {
        Intent intent = new Intent(context, MovieStillsActivity.class);
        // The parameters are ArrayLists because the Intent takes a list only in that form; callers
        // holding another List must copy it first, as openPhotoPreviewActivity does.
        intent.putExtra("stills", stills);
        start(context, intent);
    }

    public static void jumpMovielTrailerActivity(Context context, ArrayList<TrailersBloopersBase> trailers) {
        Intent intent = new Intent(context, MovielTrailerActivity.class);
        intent.putExtra("trailer", trailers);
        start(context, intent);
    }

    public static void jumpLvMoviePerformerActivity(Context context, ArrayList<BaseDirectors> casts) {
        Intent intent = new Intent(context, MoviePerformerActivity.class);
        intent.putExtra("casts", casts);
        start(context, intent);
    }

    public static void jumpMovieArticleActivity(Context context,
                                                ArrayList<MoviedetailRecommendEntity.RelationArticleBean> articles) {
        Intent intent = new Intent(context, MovieArticleActivity.class);
        intent.putExtra("articles", articles);
        start(context, intent);
    }

    public static void jumpMovieHotListDetailsActivity(Context context, String containerId, String title) {
        Intent intent = new Intent(context, MovieHotListDetailsActivity.class);
        // The same "containerId" and "title" keys as jumpMoviePermanentListActivity; only the
        // target screen differs.
        intent.putExtra("containerId", containerId);
        intent.putExtra("title", title);
        start(context, intent);
    }

    public static void jumpMoviePermanentListActivity(Context context, String containerId, String title) {
        Intent intent = new Intent(context, MoviePermanentListActivity.class);
        intent.putExtra("containerId", containerId);
        intent.putExtra("title", title);
        start(context, intent);
    }

    public static void openSelectFilmActivity(Context context) {
        // Without addMovie the search page stays in its pick-for-recommendation mode.
        start(context, new Intent(context, FilmSearchNewActivity.class));
    }

    /**
     * A non-empty addMovie makes the search page add the chosen film to the user's list instead of
     * picking it for a recommendation.
     */
    public static void openSelectFilmActivity(Context context, String addMovie) {
        Intent intent = new Intent(context, FilmSearchNewActivity.class);
        // Put even when null or empty; per the rule above, such a value still leaves the page in
        // pick mode.
        intent.putExtra("addMovie", addMovie);
        start(context, intent);
    }

    public static void openFilmRecommmendImgActivity(Context context) {
        start(context, new Intent(context, FilmRecommendImgActivity.class));
    }

    public static void openLocationSearchActivity(Context context, String address) {
        Intent intent = new Intent(context, FilmRecommendSearchLocationActivity.class);
        // Passes the current address under the literal key "address".
        intent.putExtra("address", address);
        start(context, intent);
    }

    public static void openFindFailDetailActivity(Context context) {
        start(context, new Intent(context, FindFailDetailActivity.class));
    }

    /**
     * Douban import step 1; fragmentTab is the movie list tab to return to.
     */
    public static void jumpSpecialMovieListImportActivity(Context context, int fragmentTab) {
        Intent intent = new Intent(context, MovieListImportActivity.class);
        // fragmentTab is only carried forward as an int; nothing here checks its range.
        intent.putExtra("fragmentTab", fragmentTab);
        start(context, intent);
    }

    /**
     * Douban import step 2: wish ("mark") and collect ("done") counts and the Douban user id. The
     * status argument is not read by the import screen.
     */
    public static void jumpSpecialMovieListImportStartActivity(Context context, long wish, long collect,
                                                               String status, String userId) {
        Intent intent = new Intent(context, MovieListImportStartActivity.class);
        // The counts are longs under "mark" and "done", and the id goes under "userID" with a
        // capital ID, so the receiver must use these exact keys and read the counts as longs.
        intent.putExtra("mark", wish);
        intent.putExtra("done", collect);
        intent.putExtra("userID", userId);
        start(context, intent);
    }

    // ---------------- media ----------------

    public static void openCsVideoDetailsActivity(Context context, String id) {
        Intent intent = new Intent(context, CsVideoDetailsActivity.class);
        // The video id key is the literal "ID" in upper case, unlike the "id" used by the comment
        // and film screens.
        intent.putExtra("ID", id);
        start(context, intent);
    }

    /**
     * curPosition is the playback position to resume from.
     */
    public static void openCsVideoDetailsActivity(Context context, String id, int curPosition) {
        Intent intent = new Intent(context, CsVideoDetailsActivity.class);
        intent.putExtra("ID", id);
        // The one-argument overload omits curPosition, so the receiver falls back to its default
        // there.
        intent.putExtra("curPosition", curPosition);
        start(context, intent);
    }

    public static void openPhotoPreviewActivity(Context context, int index, List<String> urls) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra(PhotoPreviewActivity.FROM_CURRENT_INDEX, index);
        // Copied into a new ArrayList because putExtra needs a serializable ArrayList; a null list
        // becomes an empty one, so the preview always receives a list.
        intent.putExtra(PhotoPreviewActivity.FROM_PHOTO_IMGS, urls == null ? new ArrayList<String>() : new ArrayList<String>(urls));
        start(context, intent);
    }

    /**
     * Full-view preview: every page renders imgView, and bean (an article, subscription or
     * source item) supplies the share texts.
     */
    public static void openPhotoPreviewActivity(Context context, int index, List<String> urls, View imgView,
                                                Object bean, boolean longClick) {
        // A View is neither Parcelable nor Serializable, so it goes through a static field set
        // before the start; it stays set until the next call replaces it.
        PhotoPreviewActivity.mImgView = imgView;
        // Only the field matching the bean's class is assigned; a bean of another type, or null,
        // assigns none, and the other two fields keep their previous values.
        if (bean instanceof RecommendPageData.InfoListBean.ObjectBean) {
            PhotoPreviewActivity.mArticle = (RecommendPageData.InfoListBean.ObjectBean) bean;
        } else if (bean instanceof SubscribeContent) {
            PhotoPreviewActivity.mSubscribeContent = (SubscribeContent) bean;
        } else if (bean instanceof SourceContentlist) {
            PhotoPreviewActivity.mSourceContentlist = (SourceContentlist) bean;
        }
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra(PhotoPreviewActivity.FROM_CURRENT_INDEX, index);
        intent.putExtra(PhotoPreviewActivity.FROM_PHOTO_IMGS, urls == null ? new ArrayList<String>() : new ArrayList<String>(urls));
        // longClick is the only extra this overload adds over the three-argument one.
        intent.putExtra("longClick", longClick);
        start(context, intent);
    }

    public static void openH5Activity(Context context, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        // The plain overload sets only the URL and leaves H5Activity.shareUrl and title as they
        // are.
        intent.putExtra(H5Activity.EXTRA_URL, url);
        start(context, intent);
    }

    /**
     * shareUrl turns on the page's share button; title is shown in the title bar.
     */
    public static void openH5Activity(Context context, String url, ShareUrl shareUrl, String title) {
        // Set before delegating so both are in place when the activity is created; a null shareUrl
        // clears an earlier one.
        H5Activity.shareUrl = shareUrl;
        H5Activity.title = title;
        openH5Activity(context, url);
    }

    /**
     * MusicActivity shows the pause button when playState is STATE_PLAYING. The list itself lives
     * in the music service; it is not passed on.
     */
    public static void openMusicActivity(Context context, List<?> musicList, int playState) {
        Intent intent = new Intent(context, MusicActivity.class);
        // Only the play state travels, as an int under "playState".
        intent.putExtra("playState", playState);
        start(context, intent);
    }
}

/*
 * Shows articles as list rows with an image, title, view count, category, date and author, the
 * text parts built as font-tagged HTML. Missing images are fetched by ImageLoader, an AsyncTask
 * that takes an ArticleAndView holding the article and its row view. When the task finishes it
 * stores the bitmap on the article for later binds. It shows the bitmap only if the row's image
 * view is still tagged with that article. Row views are reused through a ViewHolder kept in each
 * view's tag.
 */
package com.ixlevia.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevia.R;
import com.ixlevia.pojo.ArticleCenter;
import com.ixlevia.utils.Utils;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.List;

/**
 * @performs ArticleCenter adapter to show articles in List
 */
public class ArticleCenterAdapter extends ArrayAdapter<ArticleCenter> {
    private List<ArticleCenter> articleCenterList;
    private Context context;

    public ArticleCenterAdapter(@NonNull Context context, int resource, @NonNull List<ArticleCenter> articleCenterList) {
        super(context, resource, articleCenterList);
        this.articleCenterList = articleCenterList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return articleCenterList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated; a reused row brings its holder, so the five view lookups
        // are skipped.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.article_center_results, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.articleCenterImage);
            holder.visitedTextView = convertView.findViewById(R.id.visitedTextView);
            holder.headingTextView = convertView.findViewById(R.id.articleCenterHeading);
            holder.categoryTextView = convertView.findViewById(R.id.articleCenterCategory);
            holder.infoTextView = convertView.findViewById(R.id.articleCenterInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArticleCenter articleCenter = articleCenterList.get(position);
        // A bitmap cached on the article is reused. Otherwise the image is fetched on the shared
        // thread pool, so several rows can download at the same time instead of one after another.
        // The image view is tagged with the article it now shows.
        holder.imageView.setTag(articleCenter);
        if (articleCenter.getBitmap() != null) {
            holder.imageView.setImageBitmap(articleCenter.getBitmap());
        } else {
            ArticleAndView articleAndView = new ArticleAndView();
            articleAndView.articleCenter = articleCenter;
            // The task gets the row view rather than the holder and finds the image view again by
            // id when it finishes.
            articleAndView.view = convertView;
            new ImageLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, articleAndView);
        }
        String viewsHtml = "<font color='#737373'> Views : </font><font color='#737373'>" + articleCenter.getViewedCount() + "</font>";
        // Html.fromHtml turns the font tags into colored spans, and the count is inserted as plain
        // text between them.
        holder.visitedTextView.setText(Html.fromHtml(viewsHtml));
        String heading = articleCenter.getTitle();
        String finalHeading;
        // Titles over 110 characters are cut to the first 90 and then back to the last space, and
        // "..." is added. For a 120-character title whose last space in that span is at index 84,
        // the row shows 84 characters plus "...". With no space in that span all 90 are kept.
        // Titles of 110 characters or fewer are shown whole.
        if (heading.length() > 110) {
            // The 90-character cut cannot go past the end, because this branch only runs for
            // titles longer than 110.
            String first90 = heading.substring(0, 90);
            int cut = first90.lastIndexOf(" ");
            String shortHeading = cut < 0 ? first90 : first90.substring(0, cut);
            finalHeading = shortHeading + "...";
        } else {
            finalHeading = heading;
        }
        holder.headingTextView.setText(finalHeading);
        String categoryHtml = "<font color='#737373'> Category : </font><font color='#737373'>" + articleCenter.getCategoryName() + "</font>";
        holder.categoryTextView.setText(Html.fromHtml(categoryHtml));
        // Date and author form one line reading "On <date> by <author>", each part colored by its
        // own font tag.
        String infoHtml = "<font color='#737373'>On</font> <font color='#737373'>" + articleCenter.getCreateDate() + "</font>" +
                "<font color='#737373'> by </font><font color='#737373'>" + articleCenter.getAuthorName() + "</font>";
        holder.infoTextView.setText(Html.fromHtml(infoHtml));
        return convertView;
    }

    static class ViewHolder {
        private ImageView imageView;
        private TextView visitedTextView;
        private TextView headingTextView;
        private TextView categoryTextView;
        private TextView infoTextView;
    }
    /**
     * Carries one request through ImageLoader: the row view and article go in, and the decoded
     * bitmap comes out.
     */
    class ArticleAndView {
        public View view;
        public Bitmap bitmap;
        public ArticleCenter articleCenter;
    }
    class ImageLoader extends AsyncTask<ArticleAndView, Void, ArticleAndView> {
        @Override
        protected ArticleAndView doInBackground(ArticleAndView... params) {
            ArticleAndView articleAndView = params[0];
            ArticleCenter articleCenter = articleAndView.articleCenter;
            try {
                Log.d(Utils.LOG_TAG, articleCenter.getImage());
                InputStream in = (InputStream) new URL(articleCenter.getImage()).getContent();
                // BitmapFactory returns null for data it cannot decode. That null is still passed
                // on, so the article keeps no bitmap and its next bind starts a new download.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                articleAndView.bitmap = bitmap;
                return articleAndView;
            } catch (Exception e) {
                if (Utils.IsLogsVisible){
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    Log.d(Utils.LOG_TAG, writer.toString());
                }
                return null;
            }
        }

        /**
         * Runs on the UI thread, so setting the image view here is allowed.
         */
        @Override
        protected void onPostExecute(ArticleAndView articleAndView) {
            // Image download failed
            if (articleAndView == null) {
                return;
            }
            ImageView iv = (ImageView) articleAndView.view.findViewById(R.id.articleCenterImage);
            // A row reused for another article meanwhile keeps that article's image.
            if (iv.getTag() == articleAndView.articleCenter) {
                iv.setImageBitmap(articleAndView.bitmap);
            }
            // The bitmap is stored on the article even when the row now shows another one, so the
            // next bind of this article shows it without downloading.
            articleAndView.articleCenter.setBitmap(articleAndView.bitmap);
        }
    }
}

package com.evrerel.flagship.features.articles.recycler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerel.flagship.features.articles.models.MediaItem;
import com.evrerel.flagship.features.articles.recycler.holders.GalleryItemHolder;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.mapper.ArticleMapper;
import com.lorvalor.android.articles.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.dorbeza.AppTestRunner;

/**
 * The rows an article's content adapter builds from the stub server's articles, set up as the
 * article's content view does it, and an embedded gallery before and after its button.
 */
@RunWith(AppTestRunner.class)
public class ArticleContentTest {

    private RecyclerView list;
    private ArticleContentRecyclerAdapter adapter;

    private void show(String article) throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20000));
        ItemIdGenerator ids = item -> item.hashCode();
        GalleryHelper galleryHelper = new GalleryHelper(ids,
                activity.getResources().getInteger(R.integer.embedded_gallery_display_count));
        adapter = new ArticleContentRecyclerAdapter(list, null, null, galleryHelper, ids, R.style.ArticleText, 0);
        ArticleItemAnimator animator = new ArticleItemAnimator(list, adapter, -1, galleryHelper);
        list.setItemAnimator(animator);
        list.setChildDrawingOrderCallback(animator.getChildDrawingOrderCallback());
        adapter.setArticle(ArticleMapper.getArticle(NativeContent.parse(new String(Files.readAllBytes(
                Paths.get("stubs/data/articles/" + article + ".json")), StandardCharsets.UTF_8)), url -> url));
        list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            String row = ArticleContentRecyclerAdapter.ViewType.values()[adapter.getItemViewType(i)].name().substring(10);
            TextView text = holder.itemView.findViewById(R.id.article_text);
            if (holder instanceof GalleryItemHolder) {
                MediaItem image = ((GalleryItemHolder) holder).getMediaItem();
                TextView button = holder.itemView.findViewById(R.id.article_gallery_button);
                row += " " + (image != null ? image.getSurfaceUrl().substring(image.getSurfaceUrl().lastIndexOf('/') + 1)
                        : button.getVisibility() == View.VISIBLE ? button.getText() : "-");
            } else if (text != null && !row.equals("DATE")) {
                row += " " + text.getText();
            }
            rows.add(row);
        }
        return String.join("\n", rows);
    }

    @Test
    public void buildsTheArticlesRowsInOrder() throws IOException {
        show("chip-maker-opens-lab");
        assertEquals("HEADER Chip maker opens a lab downtown\nBYLINE By Mia Chen\nDATE\n"
                + "MEDIA_FULL_WIDTH\nTEXT The new lab will hire two hundred engineers over the next year.", rows());
        show("harbor-bridge-reopens");
        assertEquals("HEADER Watch: the harbor bridge reopens\nDATE\n"
                + "PLAYABLE_MEDIA_PLACEMENT\nTEXT The bridge reopened on Tuesday after eight months of repairs.", rows());
    }

    @Test
    public void embeddedGalleryShowsItsFirstImagesThenTheRestAfterItsButton() throws IOException {
        show("storm-brings-snow-to-hills");
        assertEquals("HEADER Storm brings the first snow to the hills\nBYLINE By Sam Reyes and Jo Kim\n"
                + "DATE\nTEXT Snow fell above two thousand feet overnight.\n"
                + "PULL_QUOTE We have not seen snow this early in years.\n"
                + "TEXT Drivers are asked to stay off mountain roads until Sunday.\n"
                + "BLOCK_QUOTE Chains are required on all roads above the lake.\n"
                + "GALLERY_ITEM snow.png\nGALLERY_ITEM snow-road.png\nGALLERY_ITEM Show 1 more photo", rows());

        list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.article_gallery_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GALLERY_ITEM snow.png\nGALLERY_ITEM snow-road.png\nGALLERY_ITEM -\nGALLERY_ITEM snow-kids.png",
                rows().substring(rows().indexOf("GALLERY_ITEM")));
    }
}

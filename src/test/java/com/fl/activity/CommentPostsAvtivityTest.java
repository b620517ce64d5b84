/*
 * Sends a reply on the comment reply screen against the stub server and checks the list before and
 * after. The root comment and post id go in as intent extras. The list fills only after the server
 * answers, so each check after a request goes through waitFor.
 */
package com.fl.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fl.R;
import com.fl.ServerTest;
import com.fl.entity.CommentEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommentPostsAvtivityTest extends ServerTest {

    /**
     * Replying to a comment: its replies load; an empty reply is refused; a sent reply clears the
     * input and the reloaded list ends with it.
     */
    @Test
    public void replyIsSentAndListed() throws Exception {
        login("13800000003");
        // Only id, content and reply_user.name are set on the root; the screen receives it as the
        // "entity" extra.
        CommentEntity root = new Gson().fromJson("{\"id\":1,\"content\":\"照片拍得真好看！\",\"reply_user\":{\"name\":\"阿杰\"}}", CommentEntity.class);
        Intent intent = new Intent(context, CommentPostsAvtivity.class).putExtra("entity", root).putExtra("postsId", 1);
        CommentPostsAvtivity activity = Robolectric.buildActivity(CommentPostsAvtivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_comment);
        waitFor(() -> list.getAdapter() != null);
        // One row before any reply is sent.
        assertEquals(1, list.getAdapter().getItemCount());

        EditText input = activity.findViewById(R.id.et_comment_content);
        // The input is still empty here, so the send is refused with a toast.
        click(activity.findViewById(R.id.tv_comment_btn));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        input.setText("下次带上我");
        click(activity.findViewById(R.id.tv_comment_btn));
        // Both counts are awaited because the adapter can hold two items before layout has made
        // the second row, and findViewByPosition below needs that row.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("回复评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        // Position 1 is the last of the two rows.
        TextView last = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_comment_content);
        assertEquals("下次带上我", last.getText().toString());
    }
}

/*
 * Read-only pair of a comment count and an average score; being Serializable lets it be passed in
 * an Intent or Bundle.
 */
package com.tallatro.maintenance.pojos;

import java.io.Serializable;

/**
 * A dealer's rating: how many comments and the average score.
 */
public class CommentInfo implements Serializable {
    int commentCount;
    float score;

    public int getCommentCount() {
        return commentCount;
    }

    public float getScore() {
        return score;
    }
}

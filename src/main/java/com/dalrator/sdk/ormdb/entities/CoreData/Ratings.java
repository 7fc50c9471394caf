/*
 * Holds one row of the ratings table as plain nullable fields, which RatingsDao binds and reads in
 * declaration order from id through createdTime. The constructor's parameter order is the column
 * order that RatingsDao.readEntity passes. A null id lets SQLite assign one on insert, after which
 * RatingsDao writes the new id back here.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

/**
 * Entity mapped to table ratings: a user's rating of an item (stored under the item id).
 */
public class Ratings {

    private Long id;
    private Long ratingId;
    private Long itemId;
    private String socialUser;
    private String evaluation;
    /**
     * Kept as a Long, and no range is checked here or in RatingsDao.
     */
    private Long rating;
    /**
     * Stored as TEXT and never parsed, so sorting or comparing times depends on the string's own
     * format.
     */
    private String createdTime;

    public Ratings(Long id, Long ratingId, Long itemId, String socialUser, String evaluation, Long rating,
            String createdTime) {
        this.id = id;
        this.ratingId = ratingId;
        this.itemId = itemId;
        this.socialUser = socialUser;
        this.evaluation = evaluation;
        this.rating = rating;
        this.createdTime = createdTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRatingId() {
        return ratingId;
    }

    public void setRatingId(Long ratingId) {
        this.ratingId = ratingId;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getSocialUser() {
        return socialUser;
    }

    public void setSocialUser(String socialUser) {
        this.socialUser = socialUser;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public Long getRating() {
        return rating;
    }

    public void setRating(Long rating) {
        this.rating = rating;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

}

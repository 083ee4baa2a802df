/*
 * Types RestInterface's GET, POST and DELETE calls with Comments, which must implement RestCall.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.model.comments.Comments;

public interface CommentsRemoteService extends RestInterface<Comments> {

}

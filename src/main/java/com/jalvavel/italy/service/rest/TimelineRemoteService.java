/*
 * Types RestInterface's GET, POST and DELETE calls with Timeline, which must implement RestCall.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.model.profilo.timeline.Timeline;

public interface TimelineRemoteService extends RestInterface<Timeline>{
}

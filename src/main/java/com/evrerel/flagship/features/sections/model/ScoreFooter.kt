package com.evrerel.flagship.features.sections.model

/**
 * ScoreFooter is a subclass of Score that returns the home and away
 * team scores only
 * @property awayScore away team score string
 * @property homeScore home team score string
 */
class ScoreFooter(var awayScore: String?, var homeScore: String?) : Score(null, null, null)

package com.evrerel.flagship.features.sections.model

/**
 * ScoreHeader is a subclass of Score that returns an abbreviation of the home and away
 * team names
 * @property awayAbbrev away team abbreviated name string
 * @property homeAbbrev home team abbreviated name string
 */
class ScoreHeader(var awayAbbrev: String?, var homeAbbrev: String?) : Score(null, null, null)

/*
 * Gathers one game's name, status, teams, header, live and recap data, update summary and box
 * score; all of these are nullable and mutable.
 */
package com.evrerel.flagship.features.sections.model

import java.io.Serializable

data class SportsGame(var name: String? = null,
                      var status: GameStatus? = null,
                      var sport: String? = null,
                      var teams: Teams? = null,
                      var header: Header? = null,
                      var live: LiveRecap? = null,
                      var recap: LiveRecap? = null,
                      var summary: MutableList<Update>? = null,
                      var box: BoxScore? = null,
                      var winner: String = "") : Serializable

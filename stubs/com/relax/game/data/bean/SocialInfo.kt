// Stand-in for the business SDK: a signed-in social (WeChat) account.
package com.relax.game.data.bean

class SocialInfo(val unionid: String, val name: String, val openid: String, val gender: String, val iconurl: String)

/*
 * Tells Gson to read a cached reply's payload as ContactUsInfo, with the type kept past erasure.
 */
package com.evroren.materialspace.api

import com.google.gson.reflect.TypeToken
import com.evroren.materialspace.bean.ContactUsInfo
import com.evroren.materialspace.bean.HttpResult

import io.rx_cache2.Reply

class ContactUsTypeToken internal constructor() : TypeToken<Reply<HttpResult<ContactUsInfo>>>()

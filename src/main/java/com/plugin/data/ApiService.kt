/*
 * Declares the HTTP endpoints the app calls (auth, users, messages, groups, plugs and admin) for
 * Retrofit to turn into requests. Each method is a suspend call returning Response<T>, so a
 * non-2xx status comes back as a value the caller must check, while network failures still throw.
 * Register, login and refresh return the token pair in AuthResponse, and no other method takes a
 * token parameter. The admin inspect calls reuse the user-side DTOs to view another user's
 * conversations and groups.
 */
package com.plugin.data

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    @POST("api/auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<AuthResponse>

    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<AuthResponse>

    @POST("api/auth/refresh")
    suspend fun refresh(@Body request: RefreshRequest): Response<AuthResponse>

    @POST("api/auth/logout")
    suspend fun logout(): Response<Unit>

    @GET("api/users/me")
    suspend fun getMe(): Response<UserDto>

    @GET("api/users/{id}")
    suspend fun getUser(@Path("id") id: Int): Response<UserDto>

    @POST("api/users/location")
    suspend fun updateLocation(@Body request: LocationRequest): Response<Unit>

    @GET("api/users/online")
    suspend fun getOnlineUsers(@Query("radius_km") radiusKm: Double? = null): Response<List<UserDto>>

    @GET("api/users/search")
    suspend fun searchUsers(@Query("q") q: String): Response<List<UserDto>>

    @PUT("api/users/me")
    suspend fun updateMe(@Body request: UpdateProfileRequest): Response<UserDto>

    @Multipart
    @POST("api/users/me/avatar")
    suspend fun uploadAvatar(@Part part: MultipartBody.Part): Response<Map<String, String>>

    @POST("api/users/{id}/rate")
    suspend fun rateUser(@Path("id") id: Int, @Body request: RatingRequest): Response<Map<String, Any>>

    @PUT("api/users/me")
    suspend fun updateMapPrefs(@Body fields: Map<String, @JvmSuppressWildcards Any?>): Response<UserDto>

    @GET("api/messages/conversations")
    suspend fun getConversations(): Response<List<ConversationDto>>

    @GET("api/messages/dm/{userId}")
    suspend fun getDmMessages(
        @Path("userId") userId: Int,
        @Query("limit") limit: Int = 50,
        @Query("before_id") beforeId: Long? = null
    ): Response<List<MessageDto>>

    @Multipart
    @POST("api/messages/upload")
    suspend fun uploadMedia(@Part part: MultipartBody.Part): Response<Map<String, String>>

    @GET("api/groups")
    suspend fun getGroups(): Response<List<GroupDto>>

    @GET("api/groups/{id}")
    suspend fun getGroup(@Path("id") id: Int): Response<GroupDto>

    @GET("api/groups/{id}/messages")
    suspend fun getGroupMessages(@Path("id") id: Int, @Query("limit") limit: Int = 50): Response<List<MessageDto>>

    @POST("api/groups")
    suspend fun createGroup(@Body request: CreateGroupRequest): Response<GroupDto>

    @POST("api/groups/{id}/members")
    suspend fun addMember(@Path("id") id: Int, @Body body: Map<String, Int>): Response<Unit>

    @DELETE("api/groups/{id}/members/{uid}")
    suspend fun removeGroupMember(@Path("id") id: Int, @Path("uid") uid: Int): Response<Unit>

    @PUT("api/groups/{id}")
    suspend fun updateGroup(@Path("id") id: Int, @Body request: UpdateGroupRequest): Response<Unit>

    @PUT("api/groups/{id}/members/{uid}")
    suspend fun updateGroupMember(
        @Path("id") id: Int,
        @Path("uid") uid: Int,
        @Body request: UpdateMemberRequest,
    ): Response<Unit>

    @PUT("api/groups/{id}")
    suspend fun renameGroup(@Path("id") id: Int, @Body body: Map<String, String>): Response<Unit>

    @DELETE("api/groups/{id}")
    suspend fun deleteGroup(@Path("id") id: Int): Response<Unit>

    @Multipart
    @POST("api/groups/{id}/avatar")
    suspend fun uploadGroupAvatar(@Path("id") id: Int, @Part part: MultipartBody.Part): Response<Map<String, String>>

    @GET("api/plugs/blocked")
    suspend fun getBlocked(): Response<List<UserDto>>

    @POST("api/plugs/{id}/block")
    suspend fun blockUser(@Path("id") id: Int): Response<Unit>

    @DELETE("api/plugs/{id}/block")
    suspend fun unblockUser(@Path("id") id: Int): Response<Unit>

    @POST("api/plugs/{id}")
    suspend fun plugIn(@Path("id") id: Int): Response<Map<String, Any>>

    @DELETE("api/plugs/{id}")
    suspend fun unplug(@Path("id") id: Int): Response<Unit>

    @GET("api/plugs/penalty")
    suspend fun getPenalty(): Response<PenaltyDto>

    @GET("api/plugs/received")
    suspend fun getReceivedPlugs(): Response<List<UserDto>>

    @GET("api/plugs")
    suspend fun getMyPlugs(): Response<List<UserDto>>

    // ---------------- admin ----------------

    @GET("api/admin/online")
    suspend fun adminGetOnlineUsers(): Response<List<AdminOnlineUser>>

    @GET("api/admin/users/search")
    suspend fun adminSearchUser(@Query("q") q: String): Response<List<AdminUserSearchResult>>

    @GET("api/admin/users/{uid}/detail")
    suspend fun adminGetUserDetail(@Path("uid") uid: Int): Response<AdminUserDetail>

    @POST("api/admin/users/permissions")
    suspend fun adminSetPermissions(@Body request: AdminPermissionsRequest): Response<AdminUserDetail>

    @POST("api/admin/users/ban")
    suspend fun adminBanUser(@Body request: AdminBanRequest): Response<Unit>

    @DELETE("api/admin/users/{id}/ban")
    suspend fun adminUnbanUser(@Path("id") id: Int): Response<Unit>

    @POST("api/admin/users/score")
    suspend fun adminSetScore(@Body request: AdminSetScoreRequest): Response<Unit>

    @POST("api/admin/users/{uid}/leave-all-groups")
    suspend fun adminLeaveAllGroups(@Path("uid") uid: Int): Response<AdminLeaveAllResult>

    @GET("api/admin/settings")
    suspend fun adminGetSettings(): Response<AdminGlobalSettings>

    @PUT("api/admin/settings")
    suspend fun adminSetSettings(@Body request: AdminGlobalSettings): Response<AdminGlobalSettings>

    @GET("api/admin/inspect/{uid}/conversations")
    suspend fun adminInspectConversations(@Path("uid") uid: Int): Response<List<ConversationDto>>

    @GET("api/admin/inspect/{uid}/dm/{otherId}")
    suspend fun adminInspectDm(
        @Path("uid") uid: Int,
        @Path("otherId") otherId: Int,
    ): Response<List<MessageDto>>

    @GET("api/admin/inspect/{uid}/groups")
    suspend fun adminInspectGroups(@Path("uid") uid: Int): Response<List<GroupDto>>

    @GET("api/admin/inspect/{uid}/groups/{gid}/messages")
    suspend fun adminInspectGroupMessages(
        @Path("uid") uid: Int,
        @Path("gid") gid: Int,
    ): Response<List<MessageDto>>
}

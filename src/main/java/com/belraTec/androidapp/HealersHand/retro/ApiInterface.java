/*
 * Declares the app's HTTP endpoints for Retrofit to turn into request objects. Each method maps to
 * one relative path and sends its arguments either as form fields in a POST body or, for a GET, as
 * nothing. Each returns a Call<String>, so the response body arrives as raw text that callers
 * parse themselves. A Call runs only once, through execute or enqueue, so a retry needs clone.
 * Building the implementation needs a Retrofit instance with a converter that can produce String.
 */
package com.belraTec.androidapp.HealersHand.retro;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("Login_check_user")
    Call<String> login(@Field("userid") String userid, @Field("password") String password);

    @FormUrlEncoded
    @POST("User_Register_Insert")
    Call<String> registeration(@Field("name") String name, @Field("mobile") String mobile, @Field("password") String password);

    @FormUrlEncoded
    @POST("My_profile")
    Call<String> profilePersonal(@Field("userid") String userid);

    @FormUrlEncoded
    @POST("User_medical_info")
    Call<String> profileMedicalInfo(@Field("userid") String userid);

    @FormUrlEncoded
    @POST("Get_appointment_details")
    Call<String> getAppointmentDetail(@Field("user_id") String userid, @Field("booking_id") String bookingid);

    @FormUrlEncoded
    @POST("Get_appointments")
    Call<String> getAppointmentList(@Field("user_id") String userid);

    /**
     * GET methods here take no parameters, so the request carries only the path.
     */
    @GET("Get_category_and_city")
    Call<String> getCategoryAndCity();

    @GET("get_doctor_list")
    Call<String> allDoctorList();

    @FormUrlEncoded
    @POST("Change_email")
    Call<String> changeEmail(@Field("userid") String userid,@Field("email") String email);

    @FormUrlEncoded
    @POST("Change_mobile")
    Call<String> changePhoneNO(@Field("userid") String userid,@Field("mobile") String mobile);

    /**
     * Old and new passwords travel under the separate keys oldPassword and newPassword, so
     * argument order at the call site decides which is which.
     */
    @FormUrlEncoded
    @POST("Change_password")
    Call<String> changePassword(@Field("userid") String userid,@Field("oldPassword") String oldPassword,
                                @Field("newPassword") String newPassword);

    @FormUrlEncoded
    @POST("insertReportIssues")
    Call<String> reportIssue(@Field("userid") String userid,@Field("title") String title,
                                @Field("desc") String desc);

    @FormUrlEncoded
    @POST("add_free_consultant_question")
    Call<String> addFreeConsultant(@Field("user_id") String userid,@Field("title") String title,
                                   @Field("description") String description);

    /**
     * getCounsltant and getConsultComment both send user_id, and the latter adds question_id to
     * select one question's comments.
     */
    @FormUrlEncoded
    @POST("get_user_free_consultant_question")
    Call<String> getCounsltant(@Field("user_id") String userId);

    @GET("get_all_doctor_articles")
    Call<String> articleList();

    @FormUrlEncoded
    @POST("get_article_details")
    Call<String> articleDetail(@Field("article_id") String articleId,@Field("doctor_id") String doctorId);

    @FormUrlEncoded
    @POST("get_user_free_Consultant_comments")
    Call<String> getConsultComment(@Field("user_id") String userId,@Field("question_id") String questionId);

    /**
     * The Java parameter is named userId, but its value is sent under the key doctorid.
     */
    @FormUrlEncoded
    @POST("get_single_doctor_info")
    Call<String> getDoctorDetail(@Field("doctorid") String userId);

    /**
     * Eight positional Strings, so order at the call site matters. The value of d_name goes out
     * under the key name, and home_visit is sent as text like every other field.
     */
    @FormUrlEncoded
    @POST("Add_new_appointment")
    Call<String> addAppointment(@Field("user_id") String user_id,
                                      @Field("category_id") String category_id,
                                      @Field("location") String location,
                                      @Field("date") String date,
                                      @Field("name") String d_name,
                                      @Field("description") String description,
                                      @Field("home_visit") String home_visit,
                                      @Field("time") String time);

    @FormUrlEncoded
    @POST("get_visited_doc_list")
    Call<String> visitedDoctorList(@Field("userid") String userId);

    @FormUrlEncoded
    @POST("get_report")
    Call<String> getVisitedDoctorDetail(@Field("reportid") String reportId);

    /**
     * Twenty-seven form fields go in one request, and a null argument leaves its key out of the
     * body. Keys are sent exactly as written, so renaming one here breaks the match with the
     * server.
     */
    @FormUrlEncoded
    @POST("Update_user_profile")
    Call<String> updateUser(@Field("userid") String userid,
                            @Field("name") String name,
                            @Field("gender") String gender,
                            @Field("dob") String dob,
                            @Field("bloodGroup") String bloodGroup,
                            @Field("timezone") String timezone,
                            @Field("houseNo") String houseNo,
                            @Field("colonyLocality") String colonyLocality,
                            @Field("city") String city,
                            @Field("state") String state,
                            @Field("country") String country,
                            @Field("pincode") String pincode,
                            @Field("extraPhone") String extraPhone,
                            @Field("language") String language,
                            @Field("height") String height,
                            @Field("weight") String weight,
                            @Field("smokingHabit") String smokingHabit,
                            @Field("alcoholConsumption") String alcoholConsumption,
                            @Field("activtyLvl") String activtyLvl,
                            @Field("foodPreferences") String foodPreferences,
                            @Field("occupation") String occupation,
                            @Field("injuries") String injuries,
                            @Field("allergies") String allergies,
                            @Field("currentMedication") String currentMedication,
                            @Field("pastMedication") String pastMedication,
                            @Field("chronicDisease") String chronicDisease,
                            @Field("surgeries") String surgeries);

}

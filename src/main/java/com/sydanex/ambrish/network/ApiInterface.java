/*
 * Retrofit service that declares the app's server calls. Every JSON method posts a JSONObject body
 * to the same relative path "Apis", so the server must tell the requests apart from the body
 * contents. Each method differs only in the response class its reply is parsed into. submitAnswer
 * is the one multipart upload, sent to "answer_api". Each method returns a Call that does nothing
 * until the caller runs execute or enqueue.
 */
package com.sydanex.ambrish.network;

import com.sydanex.ambrish.models.categorylist.CategoryListReponseModel;
import com.sydanex.ambrish.models.changepassword.ChangePasswordReponseModel;
import com.sydanex.ambrish.models.editprofile.EditProfileReponseModel;
import com.sydanex.ambrish.models.gethtmlcontent.GetHtmlContentReponseModel;
import com.sydanex.ambrish.models.getstatus.GetStatusReponseModel;
import com.sydanex.ambrish.models.history.GetHistory;
import com.sydanex.ambrish.models.login.LoginResponseModel;
import com.sydanex.ambrish.models.questionList.GetQuestionList;
import com.sydanex.ambrish.models.questionslist.QuestionsListReponseModel;
import com.sydanex.ambrish.models.register.RegisterReponseModel;
import com.sydanex.ambrish.models.result.GetResult;
import com.sydanex.ambrish.models.submitanswer.GetSubmitResult;
import com.sydanex.ambrish.models.taketestreq.TakeTestRequestReponseModel;
import com.sydanex.ambrish.models.testlist.TestListReponseModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {
    /**
     * The Headers annotation fixes the Content-Type, while the configured converter decides how
     * the JSONObject is written to the body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<LoginResponseModel> login(
            @Body JSONObject jsonObject);

    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<RegisterReponseModel> createSignUp(
            @Body JSONObject jsonObject);

    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<ChangePasswordReponseModel> changePassword(@Body JSONObject jsonObject);


    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<EditProfileReponseModel> editProfile(@Body JSONObject jsonObject);


    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<CategoryListReponseModel> getCategoryList(@Body JSONObject jsonObject);


    /**
     * Parses the reply into QuestionsListReponseModel from the questionslist package.
     */
    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<QuestionsListReponseModel> getQuestionsList(@Body JSONObject jsonObject);


    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<GetHtmlContentReponseModel> getHtmlContent(@Body JSONObject jsonObject);


    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<TestListReponseModel> getTestsList(@Body JSONObject jsonObject);


    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<TakeTestRequestReponseModel> takeTestReq(@Body JSONObject jsonObject);

    /**
     * Posts to the same path as getQuestionsList but parses into GetQuestionList from the
     * questionList package, whose Datum holds the part, title and question tree.
     */
    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<GetQuestionList> getQuestions(@Body JSONObject jsonObject);

    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<GetStatusReponseModel> getUserStatus(@Body JSONObject jsonObject);

    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<GetHistory> getHistory(@Body JSONObject jsonObject);

    /**
     * Uses the GetResult response type, which updateToken shares.
     */
    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<GetResult> getResult(@Body JSONObject jsonObject);

    /**
     * Reuses GetResult as its response type, so the reply must fit that model's shape.
     */
    @Headers({"Content-Type: application/json"})
    @POST("Apis")
    Call<GetResult> updateToken(@Body JSONObject jsonObject);



    @Multipart
    @POST("answer_api")
    Call<GetSubmitResult> submitAnswer(@Part MultipartBody.Part file,
                                       @Part("file") RequestBody requestBody,
                                       @Part("user_id") RequestBody user_id,
                                       @Part("test_id") RequestBody test_id);

}

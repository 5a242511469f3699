/*
 * Retrofit interface for the backend. Paths have no leading slash, so each one resolves under the
 * base URL. Query parameters are appended to the URL and path ids replace {id}. @Body objects and
 * maps are written as JSON by the Gson converter that ApiClient installs.
 */
package com.wowlabz.component.httpclient;

import com.wowlabz.component.models.BookingDetailsResponse;
import com.wowlabz.component.models.BookingSend;
import com.wowlabz.component.models.CustomerResponse;
import com.wowlabz.component.models.InVoiceResponse;
import com.wowlabz.component.models.SimpleResponse;
import com.wowlabz.component.models.VehicleListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's calls, as Retrofit builds them.
 */
public interface ApiService {
    /**
     * The number travels in the query string, e.g. customers/otp?phoneNumber=9876543210, and the
     * request has no body.
     */
    @POST("customers/otp")
    Call<SimpleResponse> generateOTP(@Query("phoneNumber") String phoneNumber);

    @POST("customers/verify")
    Call<CustomerResponse> verifyCustomer(@Query("phoneNumber") String phoneNumber, @Query("otp") String otp);

    @GET("bookings")
    Call<BookingDetailsResponse> getBookings();

    @GET("vehicles")
    Call<VehicleListResponse> getVehicleList(@Query("page") int page);

    @POST("bookings")
    Call<SimpleResponse> createBooking(@Body BookingSend booking);

    @GET("bookings/{id}/bill")
    Call<InVoiceResponse> getBillDetails(@Path("id") String bookingId);

    /**
     * The map is sent as a JSON object of boolean values, with whatever keys the caller supplies.
     */
    @POST("bookings/{id}/end")
    Call<SimpleResponse> endBooking(@Path("id") String bookingId, @Body Map<String, Boolean> body);

    @POST("bookings/{id}/rating")
    Call<SimpleResponse> rateService(@Path("id") String bookingId, @Body Map<String, Integer> body);
}

/*
 * Turns each service endpoint into one method that adds the stored token and answers through a
 * small callback interface. Calls answered with text go through EnqueueString, so only the exact
 * body "success" reaches the success method; calls answered with lists go through EnqueueData, so
 * an empty list still arrives as data. GetListService, ChangeTimeService and CancelService drop
 * the failure reason, while the others pass it on as the server's body, "http CODE", "empty" or
 * "network".
 */
package com.galvotor.barfiangashtuser.Service;

import static com.galvotor.barfiangashtuser.Server.NetworkClient.EnqueueData;
import static com.galvotor.barfiangashtuser.Server.NetworkClient.EnqueueString;

import android.content.Context;

import com.galvotor.barfiangashtuser.Action.InfoAction;
import com.galvotor.barfiangashtuser.Server.ApiInterface;
import com.galvotor.barfiangashtuser.Server.NetworkClient;
import com.galvotor.barfiangashtuser.Server.ServerData;

import org.json.JSONObject;

import java.util.List;

/**
 * Wraps the service calls. Each call sends the stored "token" and answers asynchronously, exactly
 * once, through the caller's callback.
 */
public class ApiService {

    Context context;
    InfoAction infoAction;

    public ApiService(Context context) {
        this.context = context;
        // The token is read anew on each call, so a token stored after this object was built is
        // still sent.
        infoAction = new InfoAction(context);
    }

    /** Built per call, like ApiPanel, so the current server address is used. */
    ApiInterface Api() {
        return NetworkClient.getRetrofit().create(ApiInterface.class);
    }

    /** type is "reserve", "run" or "finish". */
    public void GetListService(String type, final ResponseListService responseListService) {
        // Error gets no reason, so the caller cannot tell a network failure from an HTTP error or
        // a missing body.
        EnqueueData(Api().list_service(infoAction.GetInfo("token"), type),
                responseListService::Data, reason -> responseListService.Error());
    }

    public void ChangeTimeService(String id, String time, final ResponseStringService responseStringService) {
        // A 2xx reply with any body other than "success", such as "error", still goes to Error.
        EnqueueString(Api().change_time_service(infoAction.GetInfo("token"), id, time),
                responseStringService::Success, reason -> responseStringService.Error());
    }

    public void CancelService(String id, String notes, final ResponseStringService responseStringService) {
        EnqueueString(Api().cancel_service(infoAction.GetInfo("token"), id, notes),
                responseStringService::Success, reason -> responseStringService.Error());
    }

    /** type is "start" or "finish"; times are "HH:mm:ss". */
    public void SetTimeService(String id, String type, String time, String notes, boolean koler, String s_koler, String f_koler,
                               String s_service, String f_service, final ResponseSetTime responseSetTime) {
        // The reason reaches the caller: a 2xx reply with body "late" arrives as Error("late"), a
        // 404 as Error("http 404").
        EnqueueString(Api().set_time_service(infoAction.GetInfo("token"), id, type, time, notes, koler, s_koler, f_koler, s_service, f_service),
                responseSetTime::Success, responseSetTime::Error);
    }

    public void ListWay(String query, final ResponseListWay responseListWay) {
        // A 2xx reply with no body arrives as error("empty"), which EnqueueData uses only for that
        // case.
        EnqueueData(Api().list_way(infoAction.GetInfo("token"), query), responseListWay::Data, responseListWay::error);
    }

    public void ListWayOut(String query, final ResponseListWayOut responseListWayOut) {
        EnqueueData(Api().list_way_out(infoAction.GetInfo("token"), query), responseListWayOut::Data, responseListWayOut::error);
    }

    /** The reservation goes as the JSON text of data. */
    public void SetServiceReserve(JSONObject data, final ResponseSetServiceReserve responseSetServiceReserve) {
        // data is turned into text here, so changes made to the JSONObject after this call do not
        // alter the request.
        EnqueueString(Api().set_service_reserve(infoAction.GetInfo("token"), data.toString()),
                responseSetServiceReserve::success, responseSetServiceReserve::error);
    }

    public interface ResponseListService {
        void Data(List<DataModelService> dataModelServices);

        void Error();
    }

    public interface ResponseStringService {
        void Success();

        void Error();
    }

    public interface ResponseSetTime {
        void Success();

        void Error(String error);
    }

    /**
     * Mirrors ResponseListWayOut except for the element type, since ListWay and ListWayOut decode
     * different models.
     */
    public interface ResponseListWay {
        void Data(List<ServerData.way> list);

        void error(String error);
    }

    public interface ResponseListWayOut {
        void Data(List<ServerData.way_out> list);

        void error(String error);
    }

    public interface ResponseSetServiceReserve {
        void success();

        void error(String error);
    }
}

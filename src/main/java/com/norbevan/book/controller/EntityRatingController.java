/*
 * Fetches and caches rate status for a set of entities and sends a user's new rating of a
 * paragraph to the server. loadData replaces the cached list with the server result, and
 * getEntityRateStatus looks entries up by id. sendNewRateStatusToServer writes a confirmed new
 * status back into the matching cached entry. Updates only touch entries already present, so
 * sending before loadData leaves the caller with null. Results and errors reach callers through
 * callbacks from Retrofit's enqueue.
 */
package com.norbevan.book.controller;

import android.content.Context;
import android.widget.Toast;

import androidx.core.util.Consumer;

import com.norbevan.book.R;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.entity.EntityRateStatusWebData;
import com.norbevan.book.web.model.entity.GetEntitiesRateStatusResponseWebData;
import com.norbevan.book.web.model.entity.RateEntityResponseWebData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EntityRatingController {

	/**
	 * Starts empty and is replaced as a whole, not merged, by each successful loadData.
	 */
	private List<EntityRateStatusWebData> data;

	public EntityRatingController() {
		data = new ArrayList<>();
	}

	/**
	 * entityIds is passed through as one string. A null body, a server error text or a transport
	 * failure all go to onFailed.
	 */
	public void loadData(String entityIds, EntityTypeEnum entityType, OnCompletedListener onCompletedListener) {
		WebManager.getInstance().getEntitiesRateStatus(entityIds, entityType).enqueue(new Callback<GetEntitiesRateStatusResponseWebData>() {
			@Override
			public void onResponse(Call<GetEntitiesRateStatusResponseWebData> call, Response<GetEntitiesRateStatusResponseWebData> response) {
				GetEntitiesRateStatusResponseWebData body = response.body();
				if (body == null) {
					onCompletedListener.onFailed("Server side response is null");
				} else {
					String error = body.getError();
					if (error == null) {
						data = body.getResult();
						onCompletedListener.onSuccess(data);
					} else {
						onCompletedListener.onFailed(error);
					}
				}
			}

			@Override
			public void onFailure(Call<GetEntitiesRateStatusResponseWebData> call, Throwable t) {
				onCompletedListener.onFailed(t.getMessage());
			}
		});
	}

	/**
	 * Linear search by id only; returns the first match, or null when the id is not cached.
	 */
	public EntityRateStatusWebData getEntityRateStatus(int entityId) {
		for (EntityRateStatusWebData entity : data)
			if (entity.getId() == entityId)
				return entity;
		return null;
	}

	/**
	 * Copies the status and the counts into the cached object, so every holder of that object sees
	 * the change, and returns it; returns null when the id is not cached.
	 */
	private EntityRateStatusWebData updateEntity(EntityRateStatusWebData modifiedEntityData) {
		EntityRateStatusWebData entityToModify = getEntityRateStatus(modifiedEntityData.getId());
		if (entityToModify != null) {
			entityToModify.setRateStatus(modifiedEntityData.getRateStatus());
			entityToModify.setLikes(modifiedEntityData.getLikes());
			entityToModify.setDislikes(modifiedEntityData.getDislikes());
		}
		return entityToModify;
	}

	public void sendNewRateStatusToServer(RateStatusEnum rateStatusEnum, Paragraph paragraph, Context context, Consumer<EntityRateStatusWebData> onResult) {
		// Sends the current user's id and device id, so DataControllerHelper.getUser() must return
		// a user here.
		User currentUser = DataControllerHelper.getUser();
		WebManager.getInstance().rateEntity(currentUser.getId(), currentUser.getDeviceId(), rateStatusEnum, paragraph.getId(), EntityTypeEnum.PARAGRAPH).enqueue(new Callback<RateEntityResponseWebData>() {
			@Override
			public void onResponse(Call<RateEntityResponseWebData> call, Response<RateEntityResponseWebData> response) {
				RateEntityResponseWebData body = response.body();
				if (body == null) {
					Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
				} else {
					String error = body.getError();
					if (error == null) {
						EntityRateStatusWebData rateStatus = body.getResult();
						// The response is given the paragraph id and the ordinal of the chosen
						// status before merging, so the cache keeps what was sent plus the
						// server's like and dislike counts.
						rateStatus.setId(paragraph.getId());
						rateStatus.setRateStatus(rateStatusEnum.ordinal());

						// onResult receives the cached entry, or null if the paragraph was never
						// loaded, even though the server accepted the rating.
						rateStatus = updateEntity(rateStatus);
						onResult.accept(rateStatus);
						return;
					} else {
						Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
					}
				}
				// Reached after the toast for a null body or a server error.
				onResult.accept(null);
			}

			@Override
			public void onFailure(Call<RateEntityResponseWebData> call, Throwable t) {
				Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
				t.printStackTrace();
				onResult.accept(null);
			}
		});
	}
}

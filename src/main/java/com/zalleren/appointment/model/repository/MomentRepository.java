package com.zalleren.appointment.model.repository;

import com.zalleren.appointment.model.entity.MomentInfo;

import java.util.List;

import e.f_2;

public interface MomentRepository {

	void saveMoments(List<MomentInfo> moments, int page);

	/**
	 * CachedMomentRepository forwards all four arguments unchanged to the remote source.
	 */
	f_2<List<MomentInfo>> fetchMoments(boolean refresh, long momentId, int page, String userId);

	void clear();

	void handleResultCode(int code);
}

package app.di;

import android.content.Context;
import android.net.ConnectivityManager;

import fa.a_2;

import kotlinx.coroutines.n0_2;

import app.repo.AppRepository;
import app.repo.ChannelsRepository;
import app.repo.DownloadRepository;
import app.repo.ModuleRepository;
import app.repo.PlansRepository;
import app.repo.PopupsRepository;
import app.repo.ProgramRepository;
import app.repo.SettingsRepo;
import app.repo.UserRepo;
import app.repo.VodRepository;

import promotions.RemotePromotionProvider;

/**
 * All thirteen dependencies are passed on unchanged and in order, so this order must match
 * provideMainRepository's parameters. Most other repositories are inputs here, so each of them
 * must be buildable before this one.
 */
public final class ConnectivityUseCaseProvider implements a_2 {
  public static AppRepository provide(RepositoryModule instance, Context context,
      n0_2 appScope, SettingsRepo settingsRepo, UserRepo userRepo,
      ChannelsRepository channelsRepo, VodRepository contentRepo, ModuleRepository moduleRepo,
      PopupsRepository popupsRepo, PlansRepository plansRepo,
      ProgramRepository programRepository, DownloadRepository downloadRepo,
      RemotePromotionProvider promoService, ConnectivityManager connectivity) {
    return m9.b_2.c(instance.provideMainRepository(context, appScope, settingsRepo, userRepo, channelsRepo, contentRepo, moduleRepo, popupsRepo, plansRepo, programRepository, downloadRepo, promoService, connectivity));
  }
}

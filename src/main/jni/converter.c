#include <jni.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswresample/swresample.h>
#include <lame/lame.h>

static float left[8192], right[8192];
static unsigned char buffer[17440];

// Tonspur von videofile als MP3 nach mp3file: 0 fertig, 1 abgebrochen, -1 Fehler
JNIEXPORT jint JNICALL Java_tmn_mp3converter_ConverterBackendNative_convert(JNIEnv *env, jobject self, jstring videofile, jstring mp3file, jint bitrate)
{
  jclass type = (*env)->GetObjectClass(env, self);
  jmethodID isabort = (*env)->GetMethodID(env, type, "isAbort", "()I");
  jmethodID updateprogress = (*env)->GetMethodID(env, type, "UpdateProgress", "(F)V");
  const char *videopath = (*env)->GetStringUTFChars(env, videofile, NULL);
  const char *mp3path = (*env)->GetStringUTFChars(env, mp3file, NULL);
  AVFormatContext *format = NULL;
  AVCodecContext *codec = NULL;
  const AVCodec *decoder;
  SwrContext *swr = NULL;
  AVChannelLayout layout;
  AVPacket *packet = av_packet_alloc();
  AVFrame *frame = av_frame_alloc();
  lame_t lame = lame_init();
  FILE *mp3 = NULL;
  uint8_t *planes[2] = { (uint8_t *) left, (uint8_t *) right };
  int result = -1, stream;

  if (avformat_open_input(&format, videopath, NULL, NULL) < 0 || avformat_find_stream_info(format, NULL) < 0
      || (stream = av_find_best_stream(format, AVMEDIA_TYPE_AUDIO, -1, -1, &decoder, 0)) < 0)
    goto ende;
  codec = avcodec_alloc_context3(decoder);
  avcodec_parameters_to_context(codec, format->streams[stream]->codecpar);
  av_channel_layout_default(&layout, codec->ch_layout.nb_channels > 1 ? 2 : 1);
  swr_alloc_set_opts2(&swr, &layout, AV_SAMPLE_FMT_FLTP, codec->sample_rate, &codec->ch_layout, codec->sample_fmt, codec->sample_rate, 0, NULL);
  lame_set_num_channels(lame, layout.nb_channels);
  lame_set_in_samplerate(lame, codec->sample_rate);
  lame_set_brate(lame, bitrate);
  if (avcodec_open2(codec, decoder, NULL) < 0 || swr_init(swr) < 0 || lame_init_params(lame) < 0
      || (mp3 = fopen(mp3path, "w+b")) == NULL)
    goto ende;

  // Pakete dekodieren, als Float an lame; dazwischen Abbruch und Fortschritt
  result = 1;
  while (av_read_frame(format, packet) >= 0)
  {
    if (packet->stream_index == stream && avcodec_send_packet(codec, packet) >= 0)
      while (avcodec_receive_frame(codec, frame) >= 0)
      {
        int count = swr_convert(swr, planes, 8192, (const uint8_t **) frame->extended_data, frame->nb_samples);
        fwrite(buffer, 1, lame_encode_buffer_ieee_float(lame, left, right, count, buffer, sizeof(buffer)), mp3);
      }
    av_packet_unref(packet);
    if ((*env)->CallIntMethod(env, self, isabort) == 1)
      goto ende;
    (*env)->CallVoidMethod(env, self, updateprogress, 100.0f * avio_tell(format->pb) / avio_size(format->pb));
  }
  fwrite(buffer, 1, lame_encode_flush(lame, buffer, sizeof(buffer)), mp3);
  lame_mp3_tags_fid(lame, mp3);
  (*env)->CallVoidMethod(env, self, updateprogress, 100.0f);
  result = 0;

ende:
  if (mp3 != NULL)
    fclose(mp3);
  lame_close(lame);
  swr_free(&swr);
  avcodec_free_context(&codec);
  avformat_close_input(&format);
  av_frame_free(&frame);
  av_packet_free(&packet);
  (*env)->ReleaseStringUTFChars(env, videofile, videopath);
  (*env)->ReleaseStringUTFChars(env, mp3file, mp3path);
  return result;
}
